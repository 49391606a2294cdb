/*
 * Starts a match between two guilds, using three handlers for the same GuildPvpStartEvent. The
 * LOWEST-priority handler runs first. It picks an arena, records it per guild, and moves accepted
 * players from the preparation map into GuildPvpPlayerParam lists in GUILD_PVP_START_PLAYER_MAP.
 * It also saves each player's current location, then teleports and equips both teams. The two
 * HIGH-priority handlers run after it and stop when a guild's list is empty or gone, which is what
 * the first handler leaves behind when it calls a match off. One of them announces the match, and
 * the other damages players once a time limit passes.
 */
package com.beldetec.guild.listener.match;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuildActivityType;
import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.enter.GuildEquipment;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPvpLocation;
import com.beldetec.guild.enter.GuildSpawnPvpLocation;
import com.beldetec.guild.event.GuildPvpStartEvent;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.param.GuildPvpPlayerParam;
import com.beldetec.guild.service.GuildEquipmentService;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPvpLocationService;
import com.beldetec.guild.service.GuildSpawnPvpLocationService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;
import com.beldetec.guild.util.KitPvpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * 开始战争
 */
@HandyListener
public class GuildPvpStartEventListener implements Listener {

    /**
     * 选择地图并传送双方玩家
     *
     * @param event {@link GuildPvpStartEvent}
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onGuildPvpStart(GuildPvpStartEvent event) {

        // The order of the event's list decides the teams. The first id gets the first spawn and
        // blue gear; the second id gets the second spawn and red gear.
        List<Integer> guildIdList = event.getGuildIdList();
        Integer oneGuildId = guildIdList.get(0);
        Integer twoGuildId = guildIdList.get(1);
        List<UUID> allList = new ArrayList<>();

        // 所有PVP玩家
        for (Integer guildId : guildIdList) {
            allList.addAll(MatchConstants.GUILD_PVP_PREPARATION_MAP.get(guildId));
        }

        // 判断是否有两个帮的玩家全部都退出游戏了
        List<Integer> locationIdList = new ArrayList<>();
        for (UUID uuid : allList) {
            // Each accepted player can name one arena id in this map, and players without an entry
            // add nothing. The random pick is weighted by votes: if three players name arena 5 and
            // one names arena 7, arena 5 wins three times in four.
            Integer id = MatchConstants.GUILD_PVP_PREPARATION_LOCATION_MAP.get(uuid);
            if (id != null) {
                locationIdList.add(id);
            }
        }
        GuildPvpLocation guildPvpLocation;
        // 有没退出的，就直接地图
        if (CollUtil.isNotEmpty(locationIdList)) {
            Collections.shuffle(locationIdList);
            guildPvpLocation = GuildPvpLocationService.getInstance().findById(locationIdList.get(0));
        } else {
            // 如果全部退出了，那么就要重新随机选择地图，并且排除以前玩的地图
            // 找到没玩的地图
            List<Integer> excludeIds = new ArrayList<>();
            // Arenas already recorded for any guild in GUILD_PVP_START_LOCATION_MAP are excluded.
            // The distinct step keeps each id only once.
            if (!MatchConstants.GUILD_PVP_START_LOCATION_MAP.isEmpty()) {
                List<Integer> guildLocationId = new ArrayList<>();
                for (Integer guildId : MatchConstants.GUILD_PVP_START_LOCATION_MAP.keySet()) {
                    guildLocationId.add(MatchConstants.GUILD_PVP_START_LOCATION_MAP.get(guildId));
                }
                excludeIds = guildLocationId.stream().distinct().collect(Collectors.toList());
            }

            List<GuildPvpLocation> guildPvpLocations = GuildPvpLocationService.getInstance().listByNotIds(GuildActivityType.MATCH.getType(), excludeIds);
            Collections.shuffle(guildPvpLocations);
            // At least one MATCH map outside excludeIds has to exist, or get(0) throws.
            guildPvpLocation = guildPvpLocations.get(0);
        }

        // 设置为当前地图
        for (Integer guildId : guildIdList) {
            // Both guilds are recorded on the chosen arena, which excludes it from later random
            // picks while these entries exist.
            MatchConstants.GUILD_PVP_START_LOCATION_MAP.put(guildId, guildPvpLocation.getId());
        }

        // The whole map is emptied, not only the entries of this match's players.
        MatchConstants.GUILD_PVP_PREPARATION_LOCATION_MAP.clear();

        List<GuildSpawnPvpLocation> spawnList = GuildSpawnPvpLocationService.getInstance().list(guildPvpLocation.getId());
        // An arena whose spawn points were all deleted cannot take the teams: the start is called
        // off and both guilds leave preparation, so matchmaking can go on.
        if (CollUtil.isEmpty(spawnList)) {
            for (Integer guildId : guildIdList) {
                // remove returns the guild's accepted list. Each player on it is told there is no
                // location, and the guild leaves preparation in the same step.
                for (UUID uuid : MatchConstants.GUILD_PVP_PREPARATION_MAP.remove(guildId)) {
                    MessageApi.sendMessage(uuid, ConfigUtil.PVP_LOCATION_CONFIG.getString("noLocation"));
                }
                MatchConstants.GUILD_PVP_START_LOCATION_MAP.remove(guildId);
            }
            return;
        }
        // 一队
        GuildSpawnPvpLocation firstLocation = spawnList.get(0);
        // 二队
        GuildSpawnPvpLocation secondLocation = spawnList.get(0);
        // 观察点
        Location lookLocation = null;
        if (spawnList.size() > 1) {
            secondLocation = spawnList.get(1);
        }
        if (spawnList.size() == 3) {
            lookLocation = GuildUtil.getLocation(spawnList.get(2));
        }

        // 开始时间记录一下
        Date startTime = new Date();

        // 开始标记
        for (Integer guildId : guildIdList) {
            // 用户参加
            List<UUID> uuidList = MatchConstants.GUILD_PVP_PREPARATION_MAP.get(guildId);
            // 用于标记PVP玩家
            List<GuildPvpPlayerParam> pvpPlayerParamList = new ArrayList<>();
            for (UUID uuid : uuidList) {
                Player guildOnlinePlayer = Bukkit.getPlayer(uuid);
                // Offline or dead players get no param and no saved location, so they take no part
                // in the match.
                if (guildOnlinePlayer == null || !guildOnlinePlayer.isOnline()) {
                    continue;
                }
                if (guildOnlinePlayer.getHealth() <= 0) {
                    // 如果玩家死亡，则直接把这个玩家跳过
                    continue;
                }
                GuildPvpPlayerParam param = new GuildPvpPlayerParam();
                param.setMeGuildId(guildId);
                // Each player's rival is the other id of the pair.
                param.setRivalGuildId(guildId.equals(oneGuildId) ? twoGuildId : oneGuildId);
                param.setPlayerName(guildOnlinePlayer.getName());
                param.setPlayerUuid(uuid);
                param.setKill(0);
                param.setIsDeath(false);
                pvpPlayerParamList.add(param);
                // 记录玩家位置
                MatchConstants.GUILD_PVP_START_PLAYER_LOCATION_MAP.put(uuid, guildOnlinePlayer.getLocation());
            }
            // 设置为当前玩家
            MatchConstants.GUILD_PVP_START_PLAYER_MAP.put(guildId, pvpPlayerParamList);
            // 移除以前的准备时的玩家
            MatchConstants.GUILD_PVP_PREPARATION_MAP.remove(guildId);
            // 设置为观察处
            if (lookLocation != null) {
                MatchConstants.LOOK_LOCATION.put(guildId, lookLocation);
            }
            // 记录开始时间
            MatchConstants.START_TIME.put(guildId, startTime);
        }

        List<GuildPvpPlayerParam> onePvpPlayerParamList = MatchConstants.GUILD_PVP_START_PLAYER_MAP.get(oneGuildId);
        List<GuildPvpPlayerParam> twoPvpPlayerParamList = MatchConstants.GUILD_PVP_START_PLAYER_MAP.get(twoGuildId);
        // If either team ends up with nobody, every step above is undone. Saved locations and
        // per-guild state are removed and the players are told there are not enough players. The
        // HIGH handlers then find no lists and stop.
        if (CollUtil.isEmpty(onePvpPlayerParamList) || CollUtil.isEmpty(twoPvpPlayerParamList)) {
            for (Integer guildId : guildIdList) {
                List<GuildPvpPlayerParam> pvpPlayerParamList = MatchConstants.GUILD_PVP_START_PLAYER_MAP.get(guildId);
                for (GuildPvpPlayerParam param : pvpPlayerParamList) {
                    MatchConstants.GUILD_PVP_START_PLAYER_LOCATION_MAP.remove(param.getPlayerUuid());
                    MessageApi.sendMessage(param.getPlayerUuid(), ConfigUtil.ACTIVITY_CONFIG.getString("noPlayer"));
                }
                MatchConstants.GUILD_PVP_START_PLAYER_MAP.remove(guildId);
                MatchConstants.GUILD_PVP_START_LOCATION_MAP.remove(guildId);
                MatchConstants.LOOK_LOCATION.remove(guildId);
                MatchConstants.START_TIME.remove(guildId);
            }
            return;
        }
        // 提前加载区块
        Location oneLocation = GuildUtil.getLocation(firstLocation);
        Location twoLocation = GuildUtil.getLocation(secondLocation);

        // Each spawn chunk is loaded before the teleport if it is not loaded already. A location
        // with no world is skipped.
        if (oneLocation.getWorld() != null) {
            Chunk chunkAt = oneLocation.getWorld().getChunkAt(oneLocation);
            if (!chunkAt.isLoaded()) {
                chunkAt.load();
            }
        }

        if (twoLocation.getWorld() != null) {
            Chunk chunkAt = twoLocation.getWorld().getChunkAt(twoLocation);
            if (!chunkAt.isLoaded()) {
                chunkAt.load();
            }
        }

        // 一个队传送
        List<GuildEquipment> guildEquipments = GuildEquipmentService.getInstance().findAll();
        for (GuildPvpPlayerParam param : onePvpPlayerParamList) {
            Player guildOnlinePlayer = Bukkit.getPlayer(param.getPlayerUuid());
            if (guildOnlinePlayer == null || !guildOnlinePlayer.isOnline()) {
                continue;
            }
            // Health is checked again at teleport time, so anyone dead by then stays where they
            // are.
            if (guildOnlinePlayer.getHealth() <= 0) {
                continue;
            }
            guildOnlinePlayer.teleport(oneLocation);
            KitPvpUtil.kitPvp(guildOnlinePlayer);
            KitPvpUtil.equipment(guildOnlinePlayer, Color.BLUE, guildEquipments);

            // 增加到 KV 表
            MatchConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.put(param.getPlayerUuid(), param.getMeGuildId());
        }

        // 二个队传送
        for (GuildPvpPlayerParam param : twoPvpPlayerParamList) {
            Player guildOnlinePlayer = Bukkit.getPlayer(param.getPlayerUuid());
            if (guildOnlinePlayer == null || !guildOnlinePlayer.isOnline()) {
                continue;
            }
            if (guildOnlinePlayer.getHealth() <= 0) {
                continue;
            }
            // This mirrors team one's loop, using the second spawn and red gear.
            guildOnlinePlayer.teleport(twoLocation);
            KitPvpUtil.kitPvp(guildOnlinePlayer);
            KitPvpUtil.equipment(guildOnlinePlayer, Color.RED, guildEquipments);

            // 增加到 KV 表
            MatchConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.put(param.getPlayerUuid(), param.getMeGuildId());
        }
    }


    /**
     * 发送公告
     *
     * @param event {@link GuildPvpStartEvent}
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onGuildPvpStartToOp(GuildPvpStartEvent event) {
        // Runs once, asynchronously, with no delay.
        new BukkitRunnable() {
            @Override
            public void run() {

                List<Integer> guildIdList = event.getGuildIdList();

                // 如果这时候，有一边没人了，就不要了
                for (Integer guildId : guildIdList) {
                    List<GuildPvpPlayerParam> pvpPlayerParamList = MatchConstants.GUILD_PVP_START_PLAYER_MAP.get(guildId);
                    // An empty or missing list means the start handler called the match off, so
                    // nothing is announced.
                    if (CollUtil.isEmpty(pvpPlayerParamList)) {
                        // 退出
                        return;
                    }
                }

                // "not", the default, sends nothing. "op" sends only to operators and "all" sends
                // to everyone. Any other value also sends nothing.
                String range = ConfigUtil.ACTIVITY_CONFIG.getString("notice.range", "not");
                if ("not".equalsIgnoreCase(range)) {
                    return;
                }

                String msg = ConfigUtil.ACTIVITY_CONFIG.getString("notice.msg", "");
                List<GuildInfo> guildInfoList = GuildInfoService.getInstance().findByIds(event.getGuildIdList());
                // ${one} and ${two} take the names in the order that findByIds returns them.
                GuildInfo one = guildInfoList.get(0);
                GuildInfo two = guildInfoList.get(1);
                msg = msg.replace("${one}", one.getGuildName()).replace("${two}", two.getGuildName());

                // 如果是让 op 接收到消息
                if ("op".equalsIgnoreCase(range)) {
                    for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                        if (!onlinePlayer.isOp()) {
                            continue;
                        }
                        MessageApi.sendMessage(onlinePlayer, msg);
                    }
                } else if ("all".equalsIgnoreCase(range)) {
                    // 全服务器人都接收到消息
                    MessageApi.sendAllMessage(msg);
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }

    /**
     * 劈人
     *
     * @param event {@link GuildPvpStartEvent}
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onGuildPvpTimeLimit(GuildPvpStartEvent event) {
        List<Integer> guildIdList = event.getGuildIdList();
        // This is the number of runs, one per 20 ticks, before the penalty starts. Values below 1
        // turn the handler off.
        int matePvpTime = ConfigUtil.ACTIVITY_CONFIG.getInt("matePvpTime", 300);
        if (matePvpTime < 1) {
            return;
        }
        String matePvpTimeMsg = BaseUtil.replaceChatColor(ConfigUtil.ACTIVITY_CONFIG.getString("matePvpTimeMsg", ""));
        int[] number = {0};
        // 超时后每秒扣血
        new BukkitRunnable() {
            @Override
            public void run() {
                number[0]++;
                for (Integer guildId : guildIdList) {
                    List<GuildPvpPlayerParam> pvpPlayerParamList = MatchConstants.GUILD_PVP_START_PLAYER_MAP.get(guildId);
                    // The timer ends as soon as any guild's list is empty or removed, which means
                    // the match has been cleaned up.
                    if (CollUtil.isEmpty(pvpPlayerParamList)) {
                        cancel();
                        return;
                    }
                    // From the matePvpTime-th run on, every run hurts each participant who is
                    // alive, online and not marked dead.
                    if (number[0] >= matePvpTime) {
                        for (GuildPvpPlayerParam guildPvpPlayerParam : pvpPlayerParamList) {
                            if (guildPvpPlayerParam.getIsDeath()) {
                                continue;
                            }
                            Player guildOnlinePlayer = Bukkit.getPlayer(guildPvpPlayerParam.getPlayerName());
                            if (guildOnlinePlayer == null || !guildOnlinePlayer.isOnline()) {
                                continue;
                            }
                            if (guildOnlinePlayer.getHealth() <= 0) {
                                continue;
                            }
                            // 处以一定的伤害
                            double damage = guildOnlinePlayer.getMaxHealth() * 0.1;
                            // Damage is a tenth of max health, but at least 2, and the result is
                            // truncated to an int. With max 20 and health 15.5, health becomes
                            // (int)13.5 = 13. With max 40 and health 3, it becomes -1, and the
                            // player is set to 0.
                            int health = (int) (guildOnlinePlayer.getHealth() - (damage < 2 ? 2 : damage));
                            if (health <= 0) {
                                // The task runs asynchronously, so health changes are scheduled
                                // onto the server's main thread with runTask.
                                Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> guildOnlinePlayer.setHealth(0));
                            } else {
                                Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> guildOnlinePlayer.setHealth(health));
                                // The warning in the action bar is shown only to players who
                                // survive the hit.
                                MessageApi.sendActionbar(guildOnlinePlayer, matePvpTimeMsg);
                            }
                        }
                    }
                }
            }
        }.runTaskTimerAsynchronously(PlayerGuild.getInstance(), 0L, 20L);
    }
}
