/*
 * Receives messages on the BungeeCord plugin channel and broadcasts the forwarded chat text to the
 * players on this server. The constructor registers the new instance as the incoming listener, so
 * creating it is enough to start receiving.
 */
package com.beldetec.guild.listener;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.param.BcMessageParam;
import com.beldetec.guild.lib.util.BcUtil;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

/**
 * 插件消息通道监听
 *
 */
public class GuildPluginMessageListener implements PluginMessageListener {

    public GuildPluginMessageListener() {
        Bukkit.getMessenger().registerIncomingPluginChannel(PlayerGuild.INSTANCE, "BungeeCord", this);
    }

    @Override
    public void onPluginMessageReceived(@NotNull String channel, @NotNull Player player, byte[] message) {
        // Without a configured serverName every incoming message is ignored; otherwise the name
        // only appears in the debug line.
        String server = ConfigUtil.CONFIG.getString("serverName");
        if (StrUtil.isEmpty(server)) {
            return;
        }
        MessageApi.sendConsoleDebugMessage("子服:" + server + "收到消息");
        // Payloads that BcUtil cannot read as a forward message give an empty Optional and are
        // dropped.
        Optional<BcMessageParam> bcMessageParamOptional = BcUtil.getParamByForward(message);
        if (!bcMessageParamOptional.isPresent()) {
            return;
        }
        BcMessageParam bcMessageParam = bcMessageParamOptional.get();
        // 发送聊天信息
        MessageApi.sendAllMessage(bcMessageParam.getMessage());
    }
}
