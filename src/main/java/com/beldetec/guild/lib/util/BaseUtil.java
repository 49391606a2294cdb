/*
 * Static helpers over Bukkit: language lookups in BaseConstants.LANG_CONFIG, which may be null,
 * with & colour codes translated; online player lookups wrapped in Optional; a plugin presence
 * check; integer parsing that returns null instead of throwing; colour translation and stripping;
 * and an item's shown name.
 */
package com.beldetec.guild.lib.util;

import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.constants.BaseConstants;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * 基础工具
 */
public class BaseUtil {

    /**
     * 语言文件内容，& 颜色已转换；不存在为 ""
     */
    public static String getLangMsg(String key) {
        return replaceChatColor(getMsgNotColor(key));
    }

    public static String getLangMsg(String key, String def) {
        // Unlike the one-argument form, a missing key or unloaded config returns def untranslated,
        // e.g. def &a stays &a.
        String msg = BaseConstants.LANG_CONFIG == null ? null : BaseConstants.LANG_CONFIG.getString(key);
        return msg == null ? def : replaceChatColor(msg);
    }

    /**
     * 语言文件原文；不存在为 ""
     */
    public static String getMsgNotColor(String key) {
        return BaseConstants.LANG_CONFIG == null ? "" : BaseConstants.LANG_CONFIG.getString(key, "");
    }

    public static Optional<Player> getOnlinePlayer(String playerName) {
        return playerName == null ? Optional.empty() : Optional.ofNullable(Bukkit.getPlayerExact(playerName));
    }

    public static Optional<Player> getOnlinePlayer(UUID uuid) {
        return uuid == null ? Optional.empty() : Optional.ofNullable(Bukkit.getPlayer(uuid));
    }

    /**
     * 插件存在时为 true，并在控制台提示
     */
    public static boolean hook(String pluginName, String succeedMsg, String failureMsg) {
        boolean present = Bukkit.getPluginManager().getPlugin(pluginName) != null;
        // The two messages are language keys, looked up and coloured before printing to the
        // console.
        MessageApi.sendConsoleMessage(getLangMsg(present ? succeedMsg : failureMsg));
        return present;
    }

    public static boolean isNotPlayer(CommandSender sender) {
        return !(sender instanceof Player);
    }

    /**
     * 不是整数时为 null
     */
    public static Integer isNumericToInt(String str) {
        try {
            // Input is trimmed, e.g. " 42 " gives 42; decimals, text and values past int range
            // give null.
            return str == null ? null : Integer.valueOf(str.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String replaceChatColor(String str) {
        // Null becomes an empty string; only & codes are translated.
        return str == null ? "" : ChatColor.translateAlternateColorCodes('&', str);
    }

    public static List<String> replaceChatColor(List<String> list) {
        List<String> result = new ArrayList<>();
        // A null list gives an empty list, and null entries become empty strings.
        if (list != null) {
            for (String str : list) {
                result.add(replaceChatColor(str));
            }
        }
        return result;
    }

    /**
     * 去掉 & 和 § 颜色
     */
    public static String stripColor(String str) {
        // & codes become § codes first, so stripColor removes both, e.g. &aHi gives Hi.
        return ChatColor.stripColor(replaceChatColor(str));
    }

    /**
     * 显示名，没有时为材质名
     */
    public static String getDisplayName(ItemStack itemStack) {
        if (itemStack == null) {
            return "";
        }
        ItemMeta itemMeta = itemStack.getItemMeta();
        // Without a custom name the material's enum name is returned, e.g. DIAMOND_SWORD.
        return itemMeta != null && itemMeta.hasDisplayName() ? itemMeta.getDisplayName() : itemStack.getType().name();
    }
}
