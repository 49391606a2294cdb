/*
 * Handles player joins with three independent handlers. onJoin first moves a player who is part of
 * a running match or season fight to a viewing location, or else lets LeatherUtil set their items.
 * It then loads their guild membership on an async task, caches it in
 * GuildConstants.PLAYER_GUILD_MAP by UUID and records the join time. After that it sends notice,
 * application and season prompts, fires buff handling and registers the guild chat channel.
 * onOpPlayerJoin starts a version check when the config asks for it, and onPlayerJoin, after a
 * delay, uses up a cross-server transfer record saved for this player and server and teleports
 * them to the guild spawn stored in it.
 */
package com.beldetec.guild.listener;

import com.beldetec.guild.command.player.SpawnCommand;
import com.beldetec.guild.constants.ApplyTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.constants.SeasonConstants;
import com.beldetec.guild.enter.GuildApply;
import com.beldetec.guild.enter.GuildChannel;
import com.beldetec.guild.enter.GuildNotice;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.enter.GuildPvp;
import com.beldetec.guild.hook.PlayerChatUtil;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.core.DateUtil;
import com.beldetec.guild.lib.core.JsonUtil;
import com.beldetec.guild.lib.expand.adapter.HandySchedulerUtil;
import com.beldetec.guild.lib.expand.adapter.PlayerSchedulerUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.HandyHttpUtil;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.util.TextUtil;
import com.beldetec.guild.param.GuildSpawn;
import com.beldetec.guild.service.GuildApplyService;
import com.beldetec.guild.service.GuildChannelService;
import com.beldetec.guild.service.GuildNoticeReadService;
import com.beldetec.guild.service.GuildNoticeService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.service.GuildPvpService;
import com.beldetec.guild.util.BuffManageUtil;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;
import com.beldetec.guild.util.LeatherUtil;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * 玩家加入
 */
@HandyListener
public class PlayerJoinEventListener implements Listener {

    /**
     * 玩家加入游戏
     *
     * @param event
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {

        Player player = event.getPlayer();

        // Both methods are always called, because the two results are computed before they are
        // combined.
        boolean matchTeleported = matchTp(player);
        boolean seasonTeleported = seasonTp(player);

        // Only players not held by a running fight get their items set by LeatherUtil.
        if (!matchTeleported && !seasonTeleported) {
            LeatherUtil.getInstance().setPlayerItemStack(player);
        }

        // The database work runs off the main thread and uses the player captured from this event.
        HandySchedulerUtil.runTaskAsynchronously(() -> {
            // A null lookup means the player belongs to no guild, and only the reminder is sent.
            Optional<GuildPlayer> guildPlayerOptional = Optional.ofNullable(GuildPlayerService.getInstance().findByPlayerName(player.getName()));
            if (!guildPlayerOptional.isPresent()) {
                if (ConfigUtil.CONFIG.getBoolean("noGuildRemind", true)) {
                    // 提示玩家可以加入或创建公会
                    TextComponent message = new TextComponent(BaseUtil.getLangMsg("noGuildRemind"));
                    // Clicking the reminder runs /plg open for the player.
                    message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/plg open"));
                    MessageApi.sendMessage(player, message);
                }
                return;
            }

            GuildPlayer guildPlayer = guildPlayerOptional.get();
            // The cached entry is replaced on every join with the freshly loaded record.
            GuildConstants.PLAYER_GUILD_MAP.put(player.getUniqueId(), guildPlayer);
            GuildPlayerService.getInstance().updateLastJoinTimeByPlayerName(player.getName(), new Date());

            // 发送公会公告消息
            sendNoticeMsg(player, guildPlayer);

            // 发送入会申请消息
            sendApplyMsg(player, guildPlayer);

            // 发送赛季信息
            sendSeasonMsg(player, guildPlayer);

            // 调用buff管理事件
            BuffManageUtil.callBuffEvent(player);

            // Registers the player in their guild's chat channel. PlayerJoinGuildEventListener
            // does the same for players who join a guild while online.
            PlayerChatUtil.regPlayerChannel(player, guildPlayer.getGuildInfoId());
        });

    }

    /**
     * 发送入会申请消息
     * @param player
     * @param guildPlayer
     */
    private void sendApplyMsg(Player player, GuildPlayer guildPlayer) {
        // Only players whose role id is at most TWO's role id see pending applications. A higher
        // id returns early.
        if (guildPlayer.getRoleId() > GuildRoleEnum.TWO.getRoleId()) {
            return;
        }

        // Only applications in the PENDING state are fetched, and each one is sent as its own
        // message.
        List<GuildApply> guildApplyList = GuildApplyService.getInstance().findByGuildId(guildPlayer.getGuildInfoId(), ApplyTypeEnum.PENDING.getId());

        for (GuildApply guildApply : guildApplyList) {
            GuildUtil.sendApplyMessage(guildApply.getPlayerName(), guildApply.getId(), player);
        }
    }

    /**
     * 发送赛季信息
     * @param player
     * @param guildPlayer
     */
    private void sendSeasonMsg(Player player, GuildPlayer guildPlayer) {
        // 赛季未开启或者公会玩家权限不足，都不处理
        if (!ConfigUtil.ACTIVITY_CONFIG.getBoolean("seasonPvp.enable")) {
            return;
        }
        if (guildPlayer.getRoleId() > GuildRoleEnum.TWO.getRoleId()) {
            return;
        }
        Optional<GuildPvp> guildPvpOptional = Optional.ofNullable(GuildPvpService.getInstance().findByGuildInfoId(guildPlayer.getGuildInfoId()));

        // 公会已报名则不处理
        if (guildPvpOptional.isPresent()) {
            // A PvP record for the guild means it is already signed up, so no prompt is needed.
            return;
        }

        // The prompt appears on every day except the configured start day: with startDate 6, a
        // join on a day numbered 3 shows it, but a join on day 6 does not.
        int startDate = ConfigUtil.ACTIVITY_CONFIG.getInt("seasonPvp.startDate");
        Integer todayWeek = DateUtil.dayOfWeekEnum(new Date());

        if (todayWeek != startDate) {
            // 提示公会可以报名赛季
            TextComponent message = new TextComponent(BaseUtil.getLangMsg("noGuildSeason"));
            // Clicking the prompt runs /plg me activity, trailing space included.
            message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/plg me activity "));
            MessageApi.sendMessage(player, message);
        }

    }

    /**
     * 发送公会新公告未读提示
     * @param player
     * @param guildPlayer
     */
    private void sendNoticeMsg(Player player, GuildPlayer guildPlayer) {
        // These are the ids of notices this player has already read in the guild, and they are
        // passed to the notice query together with the guild id.
        List<Integer> readNoticeIds = GuildNoticeReadService.getInstance().findGuildNoticeId(guildPlayer.getGuildInfoId(), player.getName());
        List<GuildNotice> list = GuildNoticeService.getInstance().list(guildPlayer.getGuildInfoId(), readNoticeIds);
        // Nothing is sent when the query returns no notices; otherwise the returned count is shown
        // as the unread number.
        if (CollUtil.isNotEmpty(list)) {
            // The empty default keeps replace from being called on null. With three notices,
            // "${size}" becomes "3".
            String unreadMsg = ConfigUtil.NOTICE_CONFIG.getString("unreadMsg", "").replace("${size}", String.valueOf(list.size()));
            String lookNotice = ConfigUtil.NOTICE_CONFIG.getString("lookNotice");
            TextComponent textComponent = TextUtil.getInstance().init(unreadMsg).build();
            // The lookNotice text is appended as a clickable part that runs /plg me notice.
            textComponent.addExtra(TextUtil.getInstance().init(lookNotice).addClickCommand("/plg me notice").build());

            MessageApi.sendMessage(player, textComponent);
        }
    }

    /**
     * 发生周赛限制瞬移
     * @param player
     */
    private boolean matchTp(Player player) {
        // No lookup is done unless both match start maps hold entries.
        if (MatchConstants.GUILD_PVP_START_PLAYER_MAP.isEmpty() || MatchConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.isEmpty()) {
            return false;
        }

        // The value stored for each player UUID is a guild id, and that id is the key into
        // LOOK_LOCATION.
        Integer guildId = MatchConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.get(player.getUniqueId());
        if (guildId == null) {
            return false;
        }

        Location location = MatchConstants.LOOK_LOCATION.get(guildId);

        // If that guild has no location, the player goes to the spawn of their current world.
        if (location == null) {
            PlayerSchedulerUtil.teleport(player, player.getWorld().getSpawnLocation());
        } else {
            PlayerSchedulerUtil.teleport(player, location);
        }

        // True means the player was sent somewhere, which makes onJoin skip the LeatherUtil step.
        return true;
    }

    /**
     * 发生赛季pvp限制瞬移
     * @param player
     */
    private boolean seasonTp(Player player) {
        if (SeasonConstants.GUILD_PVP_START_PLAYER_MAP.isEmpty() || SeasonConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.isEmpty()) {
            return false;
        }

        Integer guildId = SeasonConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.get(player.getUniqueId());
        if (guildId == null) {
            return false;
        }

        // Season fights use one shared location instead of one per guild.
        Location location = SeasonConstants.LOOK_LOCATION;

        if (location == null) {
            PlayerSchedulerUtil.teleport(player, player.getWorld().getSpawnLocation());
        } else {
            PlayerSchedulerUtil.teleport(player, location);
        }

        return true;
    }

    /**
     * 玩家加入事件监听，检查最新版本
     *
     * @param event
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onOpPlayerJoin(PlayerJoinEvent event) {
        // The update check runs only when isCheckUpdateToOpMsg is set; this handler makes no op
        // test of its own.
        if (!ConfigUtil.CONFIG.getBoolean("isCheckUpdateToOpMsg")) {
            return;
        }

        // 发送检查更新的http请求
        HandyHttpUtil.checkVersion(event.getPlayer(), "https://api.github.com/repos/example-dev/PlayerGuild/releases/latest");
    }

    /**
     * Completes a cross-server guild spawn teleport. A GuildChannel row, matched by player name
     * and the configured serverName, carries the guild name and the spawn as JSON.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerJoin(PlayerJoinEvent event) {
        // The lookup runs asynchronously with a delay of 20 after the join. A missing row means no
        // transfer is pending.
        HandySchedulerUtil.runTaskLaterAsynchronously(() -> {
            String serverName = ConfigUtil.CONFIG.getString("serverName");
            Optional<GuildChannel> guildChannelOptional = Optional.ofNullable(GuildChannelService.getInstance().findByPlayerNameAndServerName(event.getPlayer().getName(), serverName));

            if (!guildChannelOptional.isPresent()) {
                return;
            }

            // The row is deleted before the teleport, so each stored record triggers at most one
            // teleport. The teleport itself is handed back to runTask with the spawn parsed into a
            // GuildSpawn.
            GuildChannel guildChannel = guildChannelOptional.get();
            // 删除中转数据
            GuildChannelService.getInstance().delById(guildChannel.getId());

            // 进入传送到公会
            HandySchedulerUtil.runTask(() -> SpawnCommand.teleport(event.getPlayer(), JsonUtil.toBean(guildChannel.getSpawnLocation(), GuildSpawn.class), guildChannel.getGuildName()));
        }, 20);

    }

}
