// Stand-in server file: inventories (chest-like and the player's) and the inventory view.
package standin;

import java.util.*;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.*;

/**
 * Array-backed inventories. Chest stores a clone of each stack and turns empty stacks into null.
 * PlayerInv keeps armour and the off hand in slots 36-40 and limits storage operations to slots
 * 0-35. View pairs a top inventory with the player's inventory.
 */
final class Inventories {
    private Inventories() {
    }

    static boolean empty(ItemStack item) {
        return item == null || item.getType() == null || item.getType().isAir() || item.getAmount() <= 0;
    }

    static class Chest implements Inventory {
        final ItemStack[] items;
        final String title;
        private final InventoryType type;
        private final InventoryHolder holder;
        private final List<HumanEntity> viewers = new ArrayList<>();

        Chest(InventoryHolder holder, int size, String title, InventoryType type) {
            this.items = new ItemStack[size];
            this.holder = holder;
            this.title = title;
            this.type = type;
        }

        /** Slots addItem, removeItem, first and firstEmpty look at. */
        int storageSize() {
            return items.length;
        }

        @Override
        public int getSize() {
            return items.length;
        }

        @Override
        public int getMaxStackSize() {
            return 64;
        }

        @Override
        public synchronized ItemStack getItem(int index) {
            return items[index];
        }

        @Override
        public synchronized void setItem(int index, ItemStack item) {
            items[index] = empty(item) ? null : item.clone();
        }

        @Override
        public synchronized HashMap<Integer, ItemStack> addItem(ItemStack... add) {
            HashMap<Integer, ItemStack> left = new HashMap<>();
            for (int i = 0; i < add.length; i++) {
                ItemStack item = add[i];
                if (item == null) {
                    throw new IllegalArgumentException("Item cannot be null");
                }
                int remaining = item.getAmount();
                int max = Math.min(item.getMaxStackSize(), getMaxStackSize());
                for (int slot = 0; slot < storageSize() && remaining > 0; slot++) {
                    ItemStack s = items[slot];
                    if (s != null && s.getAmount() < max && s.isSimilar(item)) {
                        int move = Math.min(remaining, max - s.getAmount());
                        s.setAmount(s.getAmount() + move);
                        remaining -= move;
                    }
                }
                for (int slot = 0; slot < storageSize() && remaining > 0; slot++) {
                    if (items[slot] == null) {
                        ItemStack stack = item.clone();
                        stack.setAmount(Math.min(remaining, max));
                        items[slot] = stack;
                        remaining -= stack.getAmount();
                    }
                }
                if (remaining > 0) {
                    ItemStack rest = item.clone();
                    rest.setAmount(remaining);
                    left.put(i, rest);
                }
            }
            return left;
        }

        @Override
        public synchronized ItemStack[] getContents() {
            return items.clone();
        }

        private synchronized void fill(ItemStack[] contents, int size) {
            if (contents.length > size) {
                throw new IllegalArgumentException("Invalid inventory size; expected " + size + " or less");
            }
            for (int i = 0; i < size; i++) {
                setItem(i, i < contents.length ? contents[i] : null);
            }
        }

        @Override
        public synchronized ItemStack[] getStorageContents() {
            return Arrays.copyOf(items, storageSize());
        }

        @Override
        public void setStorageContents(ItemStack[] contents) {
            fill(contents, storageSize());
        }

        @Override
        public synchronized boolean contains(Material material) {
            for (ItemStack item : items) {
                if (item != null && item.getType() == material) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public synchronized boolean containsAtLeast(ItemStack item, int amount) {
            if (item == null) {
                return false;
            }
            int count = 0;
            for (ItemStack s : items) {
                if (s != null && s.isSimilar(item)) {
                    count += s.getAmount();
                }
            }
            return count >= amount;
        }

        @Override
        public synchronized void clear() {
            Arrays.fill(items, null);
        }

        synchronized void viewer(HumanEntity player, boolean add) {
            viewers.remove(player);
            if (add) {
                viewers.add(player);
            }
        }

        @Override
        public InventoryType getType() {
            return type;
        }

        @Override
        public InventoryHolder getHolder() {
            return holder;
        }

        @Override
        public Iterator<ItemStack> iterator() {
            return Arrays.asList(getContents()).iterator();
        }
    }

    /**
     * 41 slots: 0-35 storage (0-8 the hotbar), 36 boots, 37 leggings, 38 chestplate, 39 helmet, 40 off hand.
     * It is also the player's EntityEquipment (whose clear() then empties the whole inventory).
     */
    static final class PlayerInv extends Chest implements PlayerInventory, EntityEquipment {
        private final HumanEntity owner;
        private volatile int held;
        PlayerInv(HumanEntity owner) {
            super(owner, 41, "Player", InventoryType.PLAYER);
            this.owner = owner;
        }

        @Override
        int storageSize() {
            return 36;
        }

        @Override
        public ItemStack[] getArmorContents() {
            return Arrays.copyOfRange(getContents(), 36, 40);
        }

        @Override
        public void setArmorContents(ItemStack[] armor) {
            for (int i = 0; i < 4; i++) {
                setItem(36 + i, armor != null && i < armor.length ? armor[i] : null);
            }
        }

        @Override
        public ItemStack[] getExtraContents() {
            return new ItemStack[]{getItem(40)};
        }

        @Override
        public void setExtraContents(ItemStack[] extra) {
            setItem(40, extra != null && extra.length > 0 ? extra[0] : null);
        }

        @Override
        public ItemStack getHelmet() {
            return getItem(39);
        }

        @Override
        public void setHelmet(ItemStack helmet) {
            setItem(39, helmet);
        }

        @Override
        public void setChestplate(ItemStack chestplate) {
            setItem(38, chestplate);
        }

        @Override
        public void setLeggings(ItemStack leggings) {
            setItem(37, leggings);
        }

        @Override
        public void setBoots(ItemStack boots) {
            setItem(36, boots);
        }

        @Override
        public ItemStack getItemInMainHand() {
            ItemStack item = getItem(held);
            return item == null ? new ItemStack(Material.AIR, 0) : item;
        }

        @Override
        public void setItemInMainHand(ItemStack item) {
            setItem(held, item);
        }

        @Override
        public void setItemInOffHand(ItemStack item) {
            setItem(40, item);
        }

        @Override
        public ItemStack getItemInHand() {
            return getItemInMainHand();
        }

        @Override
        public HumanEntity getHolder() {
            return owner;
        }
    }

    /** Top: the opened inventory (or the 5-slot crafting one); bottom: the player's 36 storage slots (raw 0-26 = slots 9-35, 27-35 = hotbar 0-8). */
    static final class View extends InventoryView {
        private final Inventory top;
        private final PlayerInv bottom;
        private final HumanEntity player;

        View(Inventory top, PlayerInv bottom, HumanEntity player) {
            this.top = top;
            this.bottom = bottom;
            this.player = player;
        }

        @Override
        public Inventory getTopInventory() {
            return top;
        }

        @Override
        public Inventory getBottomInventory() {
            return bottom;
        }

        @Override
        public HumanEntity getPlayer() {
            return player;
        }

        @Override
        public InventoryType getType() {
            return top.getType();
        }

        @Override
        public String getTitle() {
            return top instanceof Chest ? ((Chest) top).title : top.getType().getDefaultTitle();
        }

        @Override
        public int countSlots() {
            return top.getSize() + 36;
        }

        @Override
        public int convertSlot(int rawSlot) {
            int slot = rawSlot - top.getSize();
            return slot < 0 ? rawSlot : slot < 27 ? slot + 9 : slot - 27;
        }
    }
}
