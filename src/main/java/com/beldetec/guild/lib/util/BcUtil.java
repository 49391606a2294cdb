/*
 * Builds and reads BungeeCord plugin-channel messages. tpConnect writes a Connect request that
 * asks the proxy to move a player to another server. getParamByForward unpacks a forwarded message
 * addressed to this plugin into a BcMessageParam.
 */
package com.beldetec.guild.lib.util;

import com.beldetec.guild.lib.constants.BaseConstants;
import com.beldetec.guild.lib.param.BcMessageParam;
import org.bukkit.entity.Player;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Optional;

/**
 * BungeeCord 通道
 */
public class BcUtil {
    /**
     * Channel the proxy listens on; outgoing messages travel over a player's connection.
     */
    private static final String CHANNEL = "BungeeCord";

    /**
     * 传送到子服
     */
    public static void tpConnect(Player player, String server) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The subchannel goes first, then the target server name, each in modified UTF-8 with
            // a two-byte length prefix.
            out.writeUTF("Connect");
            out.writeUTF(server);
            player.sendPluginMessage(BaseConstants.PLUGIN, CHANNEL, bytes.toByteArray());
        } catch (IOException ignored) {
            // ByteArrayOutputStream 不会抛出
        }
    }

    /**
     * 解析收到的 Forward 消息：子通道为插件名，长度，内容 (readUTF)
     */
    public static Optional<BcMessageParam> getParamByForward(byte[] message) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
            if (!BaseConstants.PLUGIN.getName().equals(in.readUTF())) {
                return Optional.empty();
            }
            // The length is a signed short, so a negative value makes the array creation throw,
            // and the catch turns that into empty.
            byte[] data = new byte[in.readShort()];
            in.readFully(data);
            // The payload is itself a writeUTF string, so a second stream reads it back.
            return Optional.of(new BcMessageParam(new DataInputStream(new ByteArrayInputStream(data)).readUTF()));
        } catch (IOException | RuntimeException e) {
            return Optional.empty();
        }
    }
}
