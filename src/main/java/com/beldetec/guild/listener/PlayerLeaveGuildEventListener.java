/*
 * Tears down a member's guild membership when a PlayerLeaveGuildEvent fires. The member row is
 * read first, and the guild row is read through it. The guild's member count, the member row, the
 * guild title, world access and shop ownership are then removed. A cooldown record is stored when
 * the event carries a Player, the UUID entry of the player-to-guild cache is dropped, and the
 * leave message is sent by player name.
 */
package com.beldetec.guild.listener;

import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.enter.GuildPlayerCooling;
import com.beldetec.guild.event.PlayerLeaveGuildEvent;
import com.beldetec.guild.hook.PlayerTitleUtil;
import com.beldetec.guild.hook.WorldUtil;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerCoolingService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.service.GuildShopService;

import java.util.Date;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * 玩家离开公会
 */
@HandyListener
public class PlayerLeaveGuildEventListener implements Listener {

    @EventHandler
    public void onPlayerLeaveGuild(PlayerLeaveGuildEvent event) {
        GuildPlayer guildPlayer = GuildPlayerService.getInstance().findById(event.getGuildPlayerId());
        // The guild row supplies the title id and world name used below to revoke the player's
        // guild title and guild-world access.
        GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildPlayer.getGuildInfoId());
        // 减少会员数量
        GuildInfoService.getInstance().subtractMemberCount(guildPlayer.getGuildInfoId(), 1);
        // 删除会员数据
        GuildPlayerService.getInstance().deleteById(guildPlayer.getId());
        // 删除玩家公会称号
        PlayerTitleUtil.getInstance().removeGuildPlayerTitle(guildPlayer.getPlayerName(), guildInfo.getTitleId());
        // 取消公会世界权限
        WorldUtil.getInstance().removePlayerFromWorld(guildPlayer.getPlayerName(), guildInfo.getWorldName());
        // 删除商店拥有数据
        GuildShopService.getInstance().delByPlayerName(guildPlayer.getPlayerName());
        // 记录冷却
        Player player = event.getPlayer();
        // The cooldown is written only when the event holds a Player; with none, the removals
        // above still run but no leave time is stored, and the cache and message steps below use
        // the stored UUID and name instead.
        if (player != null) {
            GuildPlayerCooling guildPlayerCooling = new GuildPlayerCooling();
            guildPlayerCooling.setPlayerName(player.getName());
            guildPlayerCooling.setPlayerUuid(player.getUniqueId().toString());
            guildPlayerCooling.setLeaveTime(new Date());
            GuildPlayerCoolingService.getInstance().add(guildPlayerCooling);
        }
        // 删除玩家公会缓存地图
        GuildConstants.PLAYER_GUILD_MAP.remove(UUID.fromString(guildPlayer.getPlayerUuid()));
        // 给玩家发送离开公会消息
        MessageApi.sendMessage(guildPlayer.getPlayerName(), BaseUtil.getLangMsg("leaveMsg").replace("${guild_name}", guildPlayer.getGuildInfoName()));
    }

}
