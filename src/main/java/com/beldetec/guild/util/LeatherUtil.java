/*
 * Swaps a player's inventory for a coloured leather kit and later puts the original items back.
 * setPlayerLeatherItemStack saves the current storage, armour, extra and cursor items into the
 * shared static PLAYER_ITEM_MAP under the player's UUID. It also queues an asynchronous database
 * backup through itemToDb, then clears the inventory and equips the kit. setPlayerItemStack later
 * reads that snapshot, restores it and deletes both the map entry and the player's backup rows.
 * Restoring does nothing unless the kit method ran first for the same UUID.
 */
package com.beldetec.guild.util;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.EquipmentSlotEnum;
import com.beldetec.guild.enter.GuildEquipment;
import com.beldetec.guild.enter.GuildPlayerItem;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.constants.VersionCheckEnum;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.param.PlayerItem;
import com.beldetec.guild.service.GuildPlayerItemService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * 特定颜色皮革工具
 */
public class LeatherUtil {

    private LeatherUtil() {
    }

    /**
     * The holder class is initialised only on the first getInstance call, so the single instance
     * is created lazily, and the JVM's class initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final LeatherUtil INSTANCE = new LeatherUtil();
    }

    public static LeatherUtil getInstance() {
        return LeatherUtil.SingletonHolder.INSTANCE;
    }

    /**
     * 玩家物品缓存
     */
    private final static Map<UUID, PlayerItem> PLAYER_ITEM_MAP = new HashMap<>();

    /**
     * 设置颜色
     *
     * @param itemStack 物品
     * @param color     颜色
     * @return 染色后的物品, 非皮革物品返回空气
     */
    private ItemStack setColor(final ItemStack itemStack, final Color color) {
        // Recolours the given stack in place and returns that same object. In this class it is
        // only called with new leather armour pieces, so the AIR result is never reached here.
        ItemMeta itemMeta = ItemStackUtil.getItemMeta(itemStack);
        if (!(itemMeta instanceof LeatherArmorMeta)) {
            return new ItemStack(Material.AIR);
        }
        LeatherArmorMeta leatherArmorMeta = (LeatherArmorMeta) itemMeta;
        leatherArmorMeta.setColor(color);
        itemStack.setItemMeta(leatherArmorMeta);
        return itemStack;
    }

    /**
     * 给玩家特定颜色的皮革装备
     *
     * @param player        玩家
     * @param color         颜色
     * @param equipmentList 额外的装备
     */
    public void setPlayerLeatherItemStack(final Player player, final Color color, final List<GuildEquipment> equipmentList) {
        PlayerInventory playerInventory = player.getInventory();
        // The snapshot is taken before the inventory is cleared. A second call before a restore
        // replaces the stored snapshot with whatever the player holds at that moment, such as the
        // kit.
        PlayerItem playerItem = new PlayerItem();
        playerItem.setStorageContents(playerInventory.getStorageContents());
        playerItem.setArmorContents(playerInventory.getArmorContents());
        playerItem.setExtraContents(playerInventory.getExtraContents());
        playerItem.setItemOnCursor(player.getItemOnCursor());
        PLAYER_ITEM_MAP.put(player.getUniqueId(), playerItem);
        //放到数据库中
        itemToDb(player, playerItem);

        // The backup task works from the captured PlayerItem rather than the live inventory, so
        // clearing here does not empty what gets saved.
        playerInventory.clear();
        player.setItemOnCursor(new ItemStack(Material.AIR));
        // Defaults to true when the key is absent. When false, only the helmet is coloured
        // leather, every other slot starts as air and no bonus items are added.
        boolean defaultEquipment = ConfigUtil.KIT_PVP_CONFIG.getBoolean("defaultEquipment", true);
        ItemStack helmet = setColor(new ItemStack(Material.LEATHER_HELMET), color);
        ItemStack chestPlate = defaultEquipment ? setColor(new ItemStack(Material.LEATHER_CHESTPLATE), color) : new ItemStack(Material.AIR);
        ItemStack leggings = defaultEquipment ? setColor(new ItemStack(Material.LEATHER_LEGGINGS), color) : new ItemStack(Material.AIR);
        ItemStack boots = defaultEquipment ? setColor(new ItemStack(Material.LEATHER_BOOTS), color) : new ItemStack(Material.AIR);
        ItemStack hand = new ItemStack(defaultEquipment ? Material.STONE_SWORD : Material.AIR);
        ItemStack offHand = new ItemStack(defaultEquipment ? Material.SHIELD : Material.AIR);
        List<ItemStack> itemStackList = new ArrayList<>();
        // Extra equipment in a HAND, OFF_HAND, CHEST, LEGS or FEET slot replaces that piece, and a
        // later entry for the same slot wins. Entries with a blank, unrecognised or any other slot
        // go into the inventory instead. Example: [CHEST→diamond chestplate, ""→bread] replaces
        // the chestplate and adds bread to the inventory.
        if (CollUtil.isNotEmpty(equipmentList)) {
            for (GuildEquipment guildEquipment : equipmentList) {
                ItemStack itemStack = ItemStackUtil.itemStackDeserialize(guildEquipment.getItemStack());
                //不能为空
                if (StrUtil.isNotEmpty(guildEquipment.getSlot())) {
                    EquipmentSlotEnum slotEnum = EquipmentSlotEnum.getType(guildEquipment.getSlot());
                    if (slotEnum != null) {
                        switch (slotEnum) {
                            case HAND:
                                hand = itemStack;
                                // continue skips the itemStackList.add below, so a slotted item is
                                // not also put into the inventory.
                                continue;
                            case OFF_HAND:
                                offHand = itemStack;
                                continue;
                            case CHEST:
                                chestPlate = itemStack;
                                continue;
                            case LEGS:
                                leggings = itemStack;
                                continue;
                            case FEET:
                                boots = itemStack;
                                continue;
                            default:
                        }
                    }
                }
                itemStackList.add(itemStack);
            }
        }
        // If the player has no EntityEquipment, no armour or hand items are set, but the inventory
        // items below are still added.
        EntityEquipment equipment = player.getEquipment();
        if (equipment != null) {
            equipment.setHelmet(helmet);
            equipment.setChestplate(chestPlate);
            equipment.setLeggings(leggings);
            equipment.setBoots(boots);
            equipment.setItemInMainHand(hand);
            equipment.setItemInOffHand(offHand);
        }
        //额外配备
        if (defaultEquipment) {
            // Default items are added before the extras, so they fill the earlier free slots.
            playerInventory.addItem(new ItemStack(Material.APPLE, 64));
            playerInventory.addItem(new ItemStack(Material.ARROW, 64));
            playerInventory.addItem(new ItemStack(Material.STONE_AXE));
            playerInventory.addItem(new ItemStack(Material.BOW));
        }
        for (ItemStack itemStack : itemStackList) {
            playerInventory.addItem(itemStack);
        }
        // Pushes the changed inventory to the client.
        player.updateInventory();
    }

    /**
     * 存入数据库中
     *
     * @param player     玩家
     * @param playerItem 玩家装备
     */
    private void itemToDb(final Player player, final PlayerItem playerItem) {
        // Runs off the main thread and builds one GuildPlayerItem row per non-air stack, going
        // through storage, armour, extra and cursor items in that order. Each row gets the
        // player's name and UUID and its own timestamp. Example: 3 storage stacks, 2 armour pieces
        // and an empty cursor give 6 rows.
        new BukkitRunnable() {
            @Override
            public void run() {
                List<GuildPlayerItem> guildPlayerItems = new ArrayList<>();
                if (playerItem.getStorageContents() != null && playerItem.getStorageContents().length > 0) {
                    for (ItemStack storageContent : playerItem.getStorageContents()) {
                        if (storageContent != null && !Material.AIR.equals(storageContent.getType())) {
                            GuildPlayerItem guildPlayerItem = new GuildPlayerItem();
                            guildPlayerItem.setPlayerName(player.getName());
                            guildPlayerItem.setPlayerUuid(player.getUniqueId().toString());
                            guildPlayerItem.setItemStack(ItemStackUtil.itemStackSerialize(storageContent));
                            guildPlayerItem.setCreateTime(new Date());
                            guildPlayerItems.add(guildPlayerItem);
                        }
                    }
                }

                if (playerItem.getArmorContents() != null && playerItem.getArmorContents().length > 0) {
                    for (ItemStack armorContent : playerItem.getArmorContents()) {
                        if (armorContent != null && !Material.AIR.equals(armorContent.getType())) {
                            GuildPlayerItem guildPlayerItem = new GuildPlayerItem();
                            guildPlayerItem.setPlayerName(player.getName());
                            guildPlayerItem.setPlayerUuid(player.getUniqueId().toString());
                            guildPlayerItem.setItemStack(ItemStackUtil.itemStackSerialize(armorContent));
                            guildPlayerItem.setCreateTime(new Date());
                            guildPlayerItems.add(guildPlayerItem);
                        }
                    }
                }

                if (playerItem.getExtraContents() != null && playerItem.getExtraContents().length > 0) {
                    for (ItemStack extraContents : playerItem.getExtraContents()) {
                        if (extraContents != null && !Material.AIR.equals(extraContents.getType())) {
                            GuildPlayerItem guildPlayerItem = new GuildPlayerItem();
                            guildPlayerItem.setPlayerName(player.getName());
                            guildPlayerItem.setPlayerUuid(player.getUniqueId().toString());
                            guildPlayerItem.setItemStack(ItemStackUtil.itemStackSerialize(extraContents));
                            guildPlayerItem.setCreateTime(new Date());
                            guildPlayerItems.add(guildPlayerItem);
                        }
                    }
                }

                if (playerItem.getItemOnCursor() != null && !Material.AIR.equals(playerItem.getItemOnCursor().getType())) {
                    GuildPlayerItem guildPlayerItem = new GuildPlayerItem();
                    guildPlayerItem.setPlayerName(player.getName());
                    guildPlayerItem.setPlayerUuid(player.getUniqueId().toString());
                    guildPlayerItem.setItemStack(ItemStackUtil.itemStackSerialize(playerItem.getItemOnCursor()));
                    guildPlayerItem.setCreateTime(new Date());
                    guildPlayerItems.add(guildPlayerItem);
                }
                // Called even when the list is empty. backupCount is only logged.
                int backupCount = GuildPlayerItemService.getInstance().addAll(guildPlayerItems);
                MessageApi.sendConsoleDebugMessage("本次装备 备份数量:" + backupCount);
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }

    /**
     * 设置玩家物品
     *
     * @param player 玩家
     */
    public void setPlayerItemStack(final Player player) {
        //未开启或不支持版本 直接返回
        if (ConfigUtil.KIT_PVP_CONFIG == null
                || !ConfigUtil.KIT_PVP_CONFIG.getBoolean("equipment", false)
                || VersionCheckEnum.getEnum().getVersionId() < VersionCheckEnum.V_1_9.getVersionId()) {
            return;
        }
        // Reached only when the kit config is loaded, "equipment" is true and the server is at 1.9
        // or later. Otherwise the method returns with the snapshot still in the map.
        UUID playerUniqueId = player.getUniqueId();
        PlayerItem playerItem = PLAYER_ITEM_MAP.get(playerUniqueId);
        // A missing entry means no kit was applied, or it was already restored.
        if (playerItem == null) {
            return;
        }
        PlayerInventory playerInventory = player.getInventory();
        // Clearing first ensures kit items do not survive in slots that the snapshot leaves empty
        // or in arrays that are skipped below.
        playerInventory.clear();
        player.setItemOnCursor(new ItemStack(Material.AIR));
        ItemStack[] storageContents = playerItem.getStorageContents();
        if (storageContents != null && storageContents.length > 0) {
            playerInventory.setStorageContents(storageContents);
        }
        ItemStack[] armorContents = playerItem.getArmorContents();
        if (armorContents != null && armorContents.length > 0) {
            playerInventory.setArmorContents(armorContents);
        }
        ItemStack[] extraContents = playerItem.getExtraContents();
        if (extraContents != null && extraContents.length > 0) {
            playerInventory.setExtraContents(extraContents);
        }
        ItemStack itemOnCursor = playerItem.getItemOnCursor();
        // An air or null cursor item leaves the cursor as the AIR set above.
        if (itemOnCursor != null && !Material.AIR.equals(itemOnCursor.getType())) {
            player.setItemOnCursor(itemOnCursor);
        }
        //清除数据
        GuildPlayerItemService.getInstance().delByPlayerName(player.getName());
        // Backup rows are deleted by player name, not by UUID. Removing the map entry makes a
        // second restore call a no-op.
        PLAYER_ITEM_MAP.remove(playerUniqueId);
        player.updateInventory();
    }

}
