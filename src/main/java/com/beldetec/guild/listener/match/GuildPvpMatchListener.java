/*
 * Runs matchmaking for guild PvP when a guild asks to be matched. Three listeners share the match
 * event: at LOWEST the guild enters the waiting map with a count of 0 and gets a once-per-second
 * async timer, at LOW an optional notice goes out, and at NORMAL the event's inventory gets its
 * button task. Each timer counts its own guild's wait and gives up after 300 runs. It pairs guilds
 * when at least two are waiting, no pair is in preparation and a free match location exists: two
 * waiting guilds move into the preparation map and the preparation event fires. A timer stops once
 * its guild's waiting entry is gone.
 */
package com.beldetec.guild.listener.match;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuildActivityType;
import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPvpLocation;
import com.beldetec.guild.event.GuildPvpMatchEvent;
import com.beldetec.guild.inventory.GuildActivityGui;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPvpLocationService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * 公会pvp 匹配监听
 */
@HandyListener
public class GuildPvpMatchListener implements Listener {


    @EventHandler(priority = EventPriority.LOWEST)
    public void onGuildPvpMatching(GuildPvpMatchEvent event) {
        match(event);
    }

    private synchronized void match(GuildPvpMatchEvent event) {
        // A guild that is already waiting is ignored, so repeated requests never start a second
        // timer; synchronized keeps the check and the put together for this listener instance.
        if (MatchConstants.GUILD_PVP_MATCHING_TIME_MAP.get(event.getGuildId()) != null) {
            return;
        }
        MatchConstants.GUILD_PVP_MATCHING_TIME_MAP.put(event.getGuildId(), 0);
        // 开始匹配
        matchPvpTask(event.getGuildId(), event.getPlayer());
    }

    /**
     * 匹配时公示
     *
     * @param event
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onGuildPvpMatchingMsg(GuildPvpMatchEvent event) {
        // The range defaults to "not", which sends nothing. "op" messages each operator and "all"
        // broadcasts to everyone; any other value looks up the guild but sends nothing.
        String range = ConfigUtil.ACTIVITY_CONFIG.getString("mateNotice.range", "not");
        if ("not".equalsIgnoreCase(range)) {
            return;
        }
        new BukkitRunnable() {
            @Override
            public void run() {
                Integer guildId = event.getGuildId();
                GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildId);
                String msg = ConfigUtil.ACTIVITY_CONFIG.getString("mateNotice.msg", "")
                        .replace("${guildName}", guildInfo.getGuildName());
                if ("op".equalsIgnoreCase(range)) {
                    for (OfflinePlayer operator : Bukkit.getOperators()) {
                        MessageApi.sendMessage(operator.getUniqueId(), msg);
                    }
                    return;
                }
                if ("all".equalsIgnoreCase(range)) {
                    MessageApi.sendAllMessage(msg);
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }

    /**
     * 更新按钮任务
     *
     * @param event
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onGuildPvpMatchingButton(GuildPvpMatchEvent event) {
        // The button task starts only when the event carries an inventory.
        if (event.getHandyInventory() != null) {
            GuildActivityGui.getInstance().matePvpButtonTask(event.getHandyInventory());
        }
    }

    /**
     * 匹配异步任务
     *
     * @param guildId
     */
    private void matchPvpTask(Integer guildId, final Player player) {

        // runTaskTimerAsynchronously with delay 0 and period 20 runs the body at once and then
        // every 20 ticks, about one second at the normal 20 ticks per second.
        new BukkitRunnable() {
            @Override
            public void run() {
                // The timers of all waiting guilds take turns, so no two of them pair guilds at once.
                synchronized (GuildPvpMatchListener.class) {
                    Integer runCount = MatchConstants.GUILD_PVP_MATCHING_TIME_MAP.get(guildId);
                    // A missing entry means the guild was paired, timed out or removed elsewhere,
                    // so this timer stops.
                    if (runCount == null) {
                        cancel();
                        return;
                    }
                    runCount += 1;
                    // Worked count: the first run stores 1 and run n stores n, so the 301st run
                    // sees 301 and gives up, about 300 seconds after the request.
                    if (runCount > 300) {
                        MatchConstants.GUILD_PVP_MATCHING_TIME_MAP.remove(guildId);
                        MessageApi.sendMessage(player, ConfigUtil.ACTIVITY_CONFIG.getString("mateNoMsg"));
                        cancel();
                        return;
                    }

                    // replace, not put: an entry removed meanwhile (a cancelling click) stays removed.
                    MatchConstants.GUILD_PVP_MATCHING_TIME_MAP.replace(guildId, runCount);

                    // At least two guilds, this one included, must be waiting before a pair can
                    // form.
                    if (MatchConstants.GUILD_PVP_MATCHING_TIME_MAP.size() < 2) {
                        return;
                    }

                    // Only one pair is prepared at a time; while any guild is in preparation, no
                    // new pair is formed.
                    if (!MatchConstants.GUILD_PVP_PREPARATION_MAP.isEmpty()) {
                        return;
                    }

                    List<Integer> locationIdList = new ArrayList<>();
                    if (!MatchConstants.GUILD_PVP_START_LOCATION_MAP.isEmpty()) {
                        for (Integer startGuildId : MatchConstants.GUILD_PVP_START_LOCATION_MAP.keySet()) {
                            locationIdList.add(MatchConstants.GUILD_PVP_START_LOCATION_MAP.get(startGuildId));
                        }
                    }
                    // Locations held by matches already started are excluded, and pairing
                    // continues only if at least one match location of this type remains free.
                    List<Integer> startLocationIds = locationIdList.stream().distinct().collect(Collectors.toList());
                    List<GuildPvpLocation> guildPvpLocations = GuildPvpLocationService.getInstance().listByNotIds(GuildActivityType.MATCH.getType(), startLocationIds);

                    if (CollUtil.isEmpty(guildPvpLocations)) {
                        return;
                    }
                    // The first two guilds in the waiting map's iteration order are paired, and
                    // these need not include the guild that owns this timer. Since at least two
                    // are waiting, the loop always reaches two and fires the event. Each paired
                    // guild's own timer finds its entry gone on its next run and cancels.
                    Iterator<Integer> iterator = MatchConstants.GUILD_PVP_MATCHING_TIME_MAP.keySet().iterator();
                    List<Integer> guildIdList = new ArrayList<>();
                    while (iterator.hasNext()) {
                        Integer waitingGuildId = iterator.next();
                        // Each paired guild gets an empty preparation list before the event fires,
                        // which also blocks further pairing until that list is cleared.
                        MatchConstants.GUILD_PVP_PREPARATION_MAP.put(waitingGuildId, new ArrayList<>());
                        guildIdList.add(waitingGuildId);
                        iterator.remove();
                        if (guildIdList.size() ==2) {
                            GuildUtil.callGuildPvpPreparationEvent(guildIdList);
                            return;
                        }
                    }
                }
            }
        }.runTaskTimerAsynchronously(PlayerGuild.getInstance(), 0L, 20L);
    }
}
