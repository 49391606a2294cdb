/*
 * Item helpers that serialise stacks to YAML text and back and build display items from config
 * strings with placeholder replacement. They also count, remove or add items in a player
 * inventory. Unknown materials, missing meta and unreadable text fall back to stone instead of
 * null.
 */
package com.beldetec.guild.lib.util;

import com.beldetec.guild.lib.core.StrUtil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 物品工具
 */
public class ItemStackUtil {

    /**
     * yml 文本，含 "item:"
     */
    public static String itemStackSerialize(ItemStack itemStack) {
        YamlConfiguration yml = new YamlConfiguration();
        // Stored under the key item so that itemStackDeserialize can find it again.
        yml.set("item", itemStack);
        return yml.saveToString();
    }

    /**
     * itemStackSerialize 的逆；无法解析时为石头
     */
    public static ItemStack itemStackDeserialize(String str) {
        try {
            YamlConfiguration yml = new YamlConfiguration();
            // Null becomes an empty document, which has no item entry and so ends in stone.
            yml.loadFromString(str == null ? "" : str);
            Object item = yml.get("item");
            if (item instanceof ItemStack) {
                return (ItemStack) item;
            }
        } catch (InvalidConfigurationException | RuntimeException ignored) {
            // 使用下面的默认物品
        }
        return new ItemStack(Material.STONE);
    }

    /**
     * 不区分大小写；未知为石头
     */
    public static Material getMaterial(String name) {
        // The ROOT locale keeps upper-casing independent of the server locale; " diamond_sword "
        // resolves to DIAMOND_SWORD.
        Material material = name == null ? null : Material.getMaterial(name.trim().toUpperCase(Locale.ROOT));
        return material == null ? Material.STONE : material;
    }

    public static ItemMeta getItemMeta(ItemStack itemStack) {
        ItemMeta itemMeta = itemStack.getItemMeta();
        // Types such as air return null meta, so a stone meta is returned instead and callers can
        // still set fields on it.
        return itemMeta != null ? itemMeta : Bukkit.getItemFactory().getItemMeta(Material.STONE);
    }

    public static void hideAttributes(ItemMeta itemMeta) {
        itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
    }

    public static void hideEnchant(ItemMeta itemMeta) {
        itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
    }

    /**
     * 附魔光效
     */
    public static void setEnchant(ItemMeta itemMeta) {
        // Level 1 with the level restriction ignored gives the glint, and hideEnchant keeps the
        // enchantment out of the tooltip.
        itemMeta.addEnchant(Enchantment.DURABILITY, 1, true);
    }

    public static ItemStack getItemStack(String material, String name, List<String> loreList, boolean isEnchant, int customModelData) {
        // Shortcut that hides attributes and enchantments and replaces nothing.
        return getItemStack(material, name, loreList, isEnchant, customModelData, true, Collections.<String, String>emptyMap());
    }

    /**
     * 名称和 lore 替换 ${key} 并转换颜色；customModelData > 0 时设置；hideFlag 隐藏属性和附魔
     */
    public static ItemStack getItemStack(String material, String name, List<String> loreList, boolean isEnchant, int customModelData,
                                         boolean hideFlag, Map<String, String> replaceMap) {
        ItemStack itemStack = new ItemStack(getMaterial(material));
        ItemMeta itemMeta = getItemMeta(itemStack);
        // Placeholders are replaced before colour conversion, so a replacement value can itself
        // carry colour codes.
        itemMeta.setDisplayName(BaseUtil.replaceChatColor(replace(name, replaceMap)));
        itemMeta.setLore(BaseUtil.replaceChatColor(loreReplaceMap(loreList, replaceMap)));
        if (isEnchant) {
            setEnchant(itemMeta);
        }
        // Zero or a negative value leaves custom model data unset.
        if (customModelData > 0) {
            itemMeta.setCustomModelData(customModelData);
        }
        if (hideFlag) {
            hideAttributes(itemMeta);
            hideEnchant(itemMeta);
        }
        // getItemMeta returns a copy, so the edited meta only takes effect once it is set back.
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    /**
     * 新列表，${key} 替换为值
     */
    public static List<String> loreReplaceMap(List<String> loreList, Map<String, String> replaceMap) {
        List<String> result = new ArrayList<>();
        if (loreList != null) {
            for (String lore : loreList) {
                result.add(replace(lore, replaceMap));
            }
        }
        return result;
    }

    /**
     * 含 ${key} 的行按列表展开为多行；列表为空时替换为 def，def 为 null 时去掉该行
     */
    public static List<String> loreBatchReplaceMap(List<String> loreList, Map<String, List<String>> replaceMap, String def) {
        List<String> result = new ArrayList<>();
        if (loreList == null) {
            return result;
        }
        for (String lore : loreList) {
            // Only the first key found in the line, in map iteration order, is used, so a line
            // with two list placeholders expands on just one of them.
            String key = null;
            if (replaceMap != null) {
                for (String k : replaceMap.keySet()) {
                    if (lore.contains("${" + k + "}")) {
                        key = k;
                        break;
                    }
                }
            }
            if (key == null) {
                result.add(lore);
                continue;
            }
            List<String> values = replaceMap.get(key);
            // Example: a line holding ${members} with an empty list becomes one line using def, or
            // is dropped when def is null. A list of three names yields three lines.
            if (values == null || values.isEmpty()) {
                if (def != null) {
                    result.add(StrUtil.replace(lore, key, def));
                }
                continue;
            }
            for (String value : values) {
                result.add(StrUtil.replace(lore, key, value));
            }
        }
        return result;
    }

    public static ItemStack getItemInMainHand(PlayerInventory playerInventory) {
        try {
            return playerInventory.getItemInMainHand();
        } catch (NoSuchMethodError e) {
            return playerInventory.getItemInHand();
        }
    }

    /**
     * 移除 amount 个相似物品；不足时不移除并返回 false
     */
    public static Boolean removeItem(PlayerInventory playerInventory, ItemStack itemStack, int amount) {
        if (itemStack == null || itemStack.getType() == Material.AIR || amount < 1) {
            return false;
        }
        ItemStack[] contents = playerInventory.getContents();
        // The first pass only counts, so nothing is removed unless the whole amount is available.
        int total = 0;
        for (ItemStack content : contents) {
            if (content != null && content.isSimilar(itemStack)) {
                total += content.getAmount();
            }
        }
        if (total < amount) {
            return false;
        }
        for (int i = 0; i < contents.length && amount > 0; i++) {
            ItemStack content = contents[i];
            if (content == null || !content.isSimilar(itemStack)) {
                continue;
            }
            // Example: stacks of 10 and 5 with amount 12. The first slot is cleared (take 10), and
            // the second drops to 3 (take 2).
            int take = Math.min(amount, content.getAmount());
            amount -= take;
            if (take == content.getAmount()) {
                playerInventory.setItem(i, null);
            } else {
                content.setAmount(content.getAmount() - take);
                playerInventory.setItem(i, content);
            }
        }
        return true;
    }

    /**
     * 给 amount 个，按最大堆叠拆分；放不下的不处理
     */
    public static void addItem(PlayerInventory playerInventory, ItemStack itemStack, int amount) {
        // The minimum of 1 keeps the loop making progress even if the max stack size is reported
        // as zero.
        int maxStackSize = Math.max(1, itemStack.getMaxStackSize());
        while (amount > 0) {
            ItemStack stack = itemStack.clone();
            // Example: 150 with a max of 64 gives stacks of 64, 64 and 22. Each is a clone, so the
            // passed stack keeps its amount, and the result of addItem is not checked.
            stack.setAmount(Math.min(amount, maxStackSize));
            amount -= stack.getAmount();
            playerInventory.addItem(stack);
        }
    }

    private static String replace(String str, Map<String, String> replaceMap) {
        if (str == null || replaceMap == null) {
            return str;
        }
        for (Map.Entry<String, String> entry : replaceMap.entrySet()) {
            // Entries apply in map iteration order, so a later replacement also sees text inserted
            // by an earlier one.
            str = StrUtil.replace(str, entry.getKey(), entry.getValue());
        }
        return str;
    }
}
