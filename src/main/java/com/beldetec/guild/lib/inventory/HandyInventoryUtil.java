/*
 * Draws config-defined buttons into Bukkit inventories and answers which button a clicked slot
 * belongs to. Lookups go through getEnabled, which returns a section only if it exists and enable
 * is not false, and getIndex, which reads its slots; setButton builds one ItemStack from the
 * section and places it at each in-range slot. Custom buttons are the child sections under a key,
 * drawn by setCustomButton or mapped slot to command by getCustomButton.
 */
package com.beldetec.guild.lib.inventory;

import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * GUI 按钮：key.enable (默认 true), index (一个或列表), material, name, lore, isEnchant, custom-model-data, hideFlag (默认 true)
 */
public class HandyInventoryUtil {

    /**
     * 清空格子及 HandyInventory 的 intMap、objMap
     */
    public static void refreshInventory(Inventory inventory) {
        inventory.clear();
        // Only HandyInventory holders carry slot maps; other inventories are just emptied.
        if (inventory.getHolder() instanceof HandyInventory) {
            HandyInventory handyInventory = (HandyInventory) inventory.getHolder();
            handyInventory.getIntMap().clear();
            handyInventory.getObjMap().clear();
        }
    }

    public static void setButton(FileConfiguration config, Inventory inventory, String key) {
        setButton(config, inventory, key, Collections.<String, String>emptyMap(), Collections.<String, List<String>>emptyMap());
    }

    public static void setButton(FileConfiguration config, Inventory inventory, String key, Map<String, String> replaceMap) {
        setButton(config, inventory, key, replaceMap, Collections.<String, List<String>>emptyMap());
    }

    public static void setButton(FileConfiguration config, Inventory inventory, String key, Map<String, String> replaceMap,
                                 Map<String, List<String>> batchReplaceMap) {
        ConfigurationSection section = getEnabled(config, key);
        if (section == null) {
            return;
        }
        // Lore gets the batch replacements first; replaceMap is passed on to getItemStack.
        List<String> lore = ItemStackUtil.loreBatchReplaceMap(section.getStringList("lore"), batchReplaceMap, null);
        ItemStack itemStack = ItemStackUtil.getItemStack(section.getString("material"), section.getString("name"), lore,
                section.getBoolean("isEnchant"), section.getInt("custom-model-data"), section.getBoolean("hideFlag", true), replaceMap);
        for (Integer index : getIndex(section)) {
            // Slots outside the inventory are skipped silently, e.g. index 60 in a 54-slot
            // inventory.
            if (index >= 0 && index < inventory.getSize()) {
                inventory.setItem(index, itemStack);
            }
        }
    }

    public static boolean isIndex(int rawSlot, FileConfiguration config, String key) {
        ConfigurationSection section = getEnabled(config, key);
        // A disabled or missing button never matches any slot.
        return section != null && getIndex(section).contains(rawSlot);
    }

    /**
     * key 下各自定义按钮：格子 -> command
     */
    public static Map<Integer, String> getCustomButton(FileConfiguration config, String key) {
        Map<Integer, String> map = new HashMap<>();
        ConfigurationSection custom = config.getConfigurationSection(key);
        if (custom != null) {
            for (String child : custom.getKeys(false)) {
                ConfigurationSection section = getEnabled(config, key + "." + child);
                // Children without a command are left out; when two children share a slot, the one
                // read later replaces the earlier.
                if (section != null && StrUtil.isNotEmpty(section.getString("command"))) {
                    for (Integer index : getIndex(section)) {
                        // Unlike setButton, these slots are not range-checked.
                        map.put(index, section.getString("command"));
                    }
                }
            }
        }
        return map;
    }

    public static void setCustomButton(FileConfiguration config, HandyInventory handyInventory, String key) {
        ConfigurationSection custom = config.getConfigurationSection(key);
        if (custom != null) {
            for (String child : custom.getKeys(false)) {
                // Draws every enabled child, with or without a command, and with no placeholder
                // replacement.
                setButton(config, handyInventory.getInventory(), key + "." + child);
            }
        }
    }

    public static Optional<Player> getPlayer(InventoryClickEvent event) {
        // Empty when a non-player entity did the clicking.
        return event.getWhoClicked() instanceof Player ? Optional.of((Player) event.getWhoClicked()) : Optional.empty();
    }

    private static ConfigurationSection getEnabled(FileConfiguration config, String key) {
        ConfigurationSection section = config == null ? null : config.getConfigurationSection(key);
        // A null config or missing section gives null; enable counts as true when absent.
        return section != null && section.getBoolean("enable", true) ? section : null;
    }

    /**
     * index: 一个数字、列表或 "1,2,3"
     */
    private static List<Integer> getIndex(ConfigurationSection section) {
        List<Integer> list = new ArrayList<>();
        // The raw value decides the form; any other type, or no index at all, gives an empty list.
        Object index = section.get("index");
        if (index instanceof Number) {
            list.add(((Number) index).intValue());
        } else if (index instanceof List) {
            for (Object o : (List<?>) index) {
                // Each element is trimmed text parsed as an int, e.g. [" 3", 4] gives [3, 4];
                // non-numeric text throws NumberFormatException.
                list.add(Integer.valueOf(o.toString().trim()));
            }
        } else if (index instanceof String) {
            list.addAll(StrUtil.strToIntList((String) index));
        }
        return list;
    }
}
