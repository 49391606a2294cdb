// Stand-in server file: the item factory and the item metas (plain, skull, leather armour).
package standin;

import java.util.*;
import org.bukkit.*;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.configuration.serialization.SerializableAs;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.*;

/**
 * Item factory that picks a Skull, Leather or plain Meta by material, with metas that clone,
 * compare and serialize their common fields plus one kind-specific value through extra().
 */
final class Items implements ItemFactory {
    static {
        ConfigurationSerialization.registerClass(Meta.class);
    }

    static boolean isSkull(Material m) {
        return m == Material.PLAYER_HEAD || m == Material.SKELETON_SKULL || m == Material.ZOMBIE_HEAD
                || m == Material.CREEPER_HEAD || m == Material.DRAGON_HEAD;
    }

    static boolean isLeather(Material m) {
        return m == Material.LEATHER_HELMET || m == Material.LEATHER_CHESTPLATE || m == Material.LEATHER_LEGGINGS || m == Material.LEATHER_BOOTS;
    }

    @Override
    public ItemMeta getItemMeta(Material material) {
        if (material == null || material.isAir()) {
            return null;
        }
        return isSkull(material) ? new Skull() : isLeather(material) ? new Leather() : new Meta();
    }

    @Override
    public boolean isApplicable(ItemMeta meta, Material material) {
        if (meta == null) {
            return true;
        }
        ItemMeta kind = getItemMeta(material);
        return kind != null && (meta.getClass() == Meta.class || kind.getClass() == meta.getClass());
    }

    @Override
    public boolean equals(ItemMeta meta1, ItemMeta meta2) {
        if (meta1 == meta2) {
            return true;
        }
        if (meta1 == null || meta2 == null) {
            return ((Meta) (meta1 == null ? meta2 : meta1)).isEmpty();
        }
        return meta1.equals(meta2);
    }

    @Override
    public ItemMeta asMetaFor(ItemMeta meta, Material material) {
        ItemMeta kind = getItemMeta(material);
        if (meta == null || kind == null || kind.getClass() == meta.getClass()) {
            return kind == null ? null : meta;
        }
        ((Meta) kind).copy((Meta) meta);
        return kind;
    }

    @SerializableAs("ItemMeta")
    static class Meta implements ItemMeta {
        private String displayName;
        private List<String> lore;
        private Integer customModelData;
        private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
        private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
        private boolean unbreakable;

        String metaType() {
            return "UNSPECIFIC";
        }

        boolean isEmpty() {
            return displayName == null && !hasLore() && customModelData == null && enchants.isEmpty() && flags.isEmpty() && !unbreakable;
        }

        /** The common part of another meta. */
        void copy(Meta o) {
            displayName = o.displayName;
            lore = o.lore == null ? null : new ArrayList<>(o.lore);
            customModelData = o.customModelData;
            enchants = new LinkedHashMap<>(o.enchants);
            flags = EnumSet.noneOf(ItemFlag.class);
            flags.addAll(o.flags);
            unbreakable = o.unbreakable;
        }

        @Override
        public boolean hasDisplayName() {
            return displayName != null;
        }

        @Override
        public String getDisplayName() {
            return displayName == null ? "" : displayName;
        }

        @Override
        public void setDisplayName(String name) {
            displayName = name;
        }

        @Override
        public boolean hasLore() {
            return lore != null && !lore.isEmpty();
        }

        @Override
        public List<String> getLore() {
            return hasLore() ? new ArrayList<>(lore) : null;
        }

        @Override
        public void setLore(List<String> lore) {
            this.lore = lore == null ? null : new ArrayList<>(lore);
        }

        @Override
        public void setCustomModelData(Integer data) {
            customModelData = data;
        }

        @Override
        public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
            if (!ignoreLevelRestriction && (level < ench.getStartLevel() || level > ench.getMaxLevel())) {
                return false;
            }
            Integer old = enchants.put(ench, level);
            return old == null || old != level;
        }

        @Override
        public void addItemFlags(ItemFlag... itemFlags) {
            flags.addAll(Arrays.asList(itemFlags));
        }

        @Override
        public Meta clone() {
            try {
                Meta meta = (Meta) super.clone();
                meta.copy(this);
                return meta;
            } catch (CloneNotSupportedException e) {
                throw new Error(e);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Meta) || obj.getClass() != getClass()) {
                return false;
            }
            Meta o = (Meta) obj;
            return Objects.equals(displayName, o.displayName) && Objects.equals(getLore(), o.getLore())
                    && Objects.equals(customModelData, o.customModelData) && enchants.equals(o.enchants)
                    && flags.equals(o.flags) && unbreakable == o.unbreakable && Objects.equals(extra(), o.extra());
        }

        @Override
        public int hashCode() {
            return Objects.hash(displayName, getLore(), customModelData, enchants, flags, unbreakable, extra());
        }

        /** The kind-specific value (skull owner, leather colour). */
        Object extra() {
            return null;
        }

        void extra(Object value) {
        }

        @Override
        public Map<String, Object> serialize() {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("meta-type", metaType());
            if (displayName != null) {
                map.put("display-name", displayName);
            }
            if (hasLore()) {
                map.put("lore", new ArrayList<>(lore));
            }
            if (customModelData != null) {
                map.put("custom-model-data", customModelData);
            }
            if (!enchants.isEmpty()) {
                Map<String, Object> levels = new LinkedHashMap<>();
                for (Map.Entry<Enchantment, Integer> entry : enchants.entrySet()) {
                    levels.put(entry.getKey().getName(), entry.getValue());
                }
                map.put("enchants", levels);
            }
            if (!flags.isEmpty()) {
                List<String> names = new ArrayList<>();
                for (ItemFlag flag : flags) {
                    names.add(flag.name());
                }
                map.put("ItemFlags", names);
            }
            if (unbreakable) {
                map.put("Unbreakable", true);
            }
            if (extra() != null) {
                map.put(this instanceof Skull ? "skull-owner" : "color", extra() instanceof Color ? ((Color) extra()).asRGB() : extra());
            }
            return map;
        }

        public static Meta deserialize(Map<String, Object> map) {
            Object type = map.get("meta-type");
            Meta meta = "SKULL".equals(type) ? new Skull() : "LEATHER_ARMOR".equals(type) ? new Leather() : new Meta();
            meta.displayName = (String) map.get("display-name");
            if (map.get("lore") instanceof List) {
                meta.lore = new ArrayList<>();
                for (Object line : (List<?>) map.get("lore")) {
                    meta.lore.add(String.valueOf(line));
                }
            }
            if (map.get("custom-model-data") instanceof Number) {
                meta.customModelData = ((Number) map.get("custom-model-data")).intValue();
            }
            if (map.get("enchants") instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) map.get("enchants")).entrySet()) {
                    Enchantment ench = Enchantment.getByName(entry.getKey().toString());
                    if (ench != null && entry.getValue() instanceof Number) {
                        meta.enchants.put(ench, ((Number) entry.getValue()).intValue());
                    }
                }
            }
            if (map.get("ItemFlags") instanceof List) {
                for (Object flag : (List<?>) map.get("ItemFlags")) {
                    meta.flags.add(ItemFlag.valueOf(flag.toString()));
                }
            }
            meta.unbreakable = Boolean.TRUE.equals(map.get("Unbreakable"));
            Object extra = map.get(meta instanceof Skull ? "skull-owner" : "color");
            if (extra != null) {
                meta.extra(extra instanceof Number ? Color.fromRGB(((Number) extra).intValue()) : extra);
            }
            return meta;
        }

        @Override
        public String toString() {
            return metaType() + "_META:" + serialize();
        }
    }

    @SerializableAs("ItemMeta")
    static final class Skull extends Meta implements SkullMeta {
        private String owner;

        @Override
        String metaType() {
            return "SKULL";
        }

        @Override
        boolean isEmpty() {
            return super.isEmpty() && owner == null;
        }

        @Override
        Object extra() {
            return owner;
        }

        @Override
        void extra(Object value) {
            owner = value == null ? null : value.toString();
        }

        /**
         * Unlike the server's skull meta, which returns false for a name longer than 16
         * characters, this stub accepts any name and always returns true.
         */
        @Override
        public boolean setOwner(String owner) {
            this.owner = owner;
            return true;
        }

        @Override
        public Skull clone() {
            Skull skull = (Skull) super.clone();
            skull.owner = owner;
            return skull;
        }
    }

    @SerializableAs("ItemMeta")
    static final class Leather extends Meta implements LeatherArmorMeta {
        private static final Color DEFAULT = Color.fromRGB(0xA06540);
        private Color color;

        @Override
        String metaType() {
            return "LEATHER_ARMOR";
        }

        @Override
        boolean isEmpty() {
            return super.isEmpty() && color == null;
        }

        @Override
        Object extra() {
            return color;
        }

        @Override
        void extra(Object value) {
            color = (Color) value;
        }

        @Override
        public Color getColor() {
            return color == null ? DEFAULT : color;
        }

        @Override
        public void setColor(Color color) {
            this.color = color == null || color.equals(DEFAULT) ? null : color;
        }

        @Override
        public Leather clone() {
            Leather leather = (Leather) super.clone();
            leather.color = color;
            return leather;
        }
    }
}
