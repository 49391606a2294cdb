/*
 * Sends coloured text to players, the console or everyone online, plus titles and action bars.
 * String messages have their & codes converted through BaseUtil.replaceChatColor, and components
 * are sent as built. A null target or an offline player makes each send do nothing, so callers can
 * pass a name or UUID without checking first.
 */
package com.beldetec.guild.lib.api;

import com.beldetec.guild.lib.constants.BaseConstants;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import java.util.List;
import java.util.UUID;

/**
 * 消息：& 颜色转换，空消息和离线玩家忽略
 */
public class MessageApi {

    public static void sendMessage(CommandSender sender, String msg) {
        if (sender == null || StrUtil.isEmpty(msg) || (sender instanceof Player && !((Player) sender).isOnline())) {
            return;
        }
        sender.sendMessage(BaseUtil.replaceChatColor(msg));
    }

    /**
     * Players get the component through the Spigot API so click and hover parts are kept; other
     * senders, such as the console, get its legacy text.
     */
    public static void sendMessage(CommandSender sender, BaseComponent msg) {
        if (sender == null || msg == null) {
            return;
        }
        if (sender instanceof Player) {
            if (((Player) sender).isOnline()) {
                ((Player) sender).spigot().sendMessage(msg);
            }
            return;
        }
        sender.sendMessage(msg.toLegacyText());
    }

    /**
     * 按玩家名发送，UUID 文本按 UUID 查找
     */
    public static void sendMessage(String playerName, String msg) {
        sendMessage(getPlayer(playerName), msg);
    }

    public static void sendMessage(UUID uuid, String msg) {
        sendMessage(uuid == null ? null : Bukkit.getPlayer(uuid), msg);
    }

    public static void sendMessage(List<String> playerNames, BaseComponent msg) {
        if (playerNames != null) {
            for (String playerName : playerNames) {
                sendMessage(getPlayer(playerName), msg);
            }
        }
    }

    public static void sendAllMessage(String msg) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            sendMessage(player, msg);
        }
    }

    public static void sendConsoleMessage(String msg) {
        sendMessage(Bukkit.getConsoleSender(), msg);
    }

    /**
     * 仅 config.yml debug: true 时发送
     */
    public static void sendConsoleDebugMessage(String msg) {
        // When CONFIG is null nothing is sent.
        if (BaseConstants.CONFIG != null && BaseConstants.CONFIG.getBoolean("debug")) {
            sendConsoleMessage(msg);
        }
    }

    public static void sendTitle(Player player, String title, String subTitle) {
        if (player != null && player.isOnline()) {
            // The timings are in ticks, 10 fade-in, 70 shown and 20 fade-out, which is 0.5 s, 3.5
            // s and 1 s at 20 ticks per second.
            player.sendTitle(BaseUtil.replaceChatColor(title), BaseUtil.replaceChatColor(subTitle), 10, 70, 20);
        }
    }

    public static void sendActionbar(Player player, String msg) {
        if (player != null && player.isOnline() && StrUtil.isNotEmpty(msg)) {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(BaseUtil.replaceChatColor(msg)));
        }
    }

    private static Player getPlayer(String playerName) {
        if (StrUtil.isEmpty(playerName)) {
            return null;
        }
        // Text that parses as a UUID is looked up by UUID; anything else, e.g. Steve, throws
        // IllegalArgumentException and falls back to an exact name match.
        try {
            return Bukkit.getPlayer(UUID.fromString(playerName));
        } catch (IllegalArgumentException e) {
            return Bukkit.getPlayerExact(playerName);
        }
    }
}
