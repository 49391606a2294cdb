/*
 * Builds the guild activity menu with a season PVP button and a match PVP button whose labels
 * reflect the guild's state. The season label comes from the guild's PVP record or the weekday.
 * The match label combines today's remaining match count with the matching, preparation and
 * started maps in MatchConstants. matePvpButtonTask keeps the match button current during a search
 * by reading state on an async timer and doing inventory work in main-thread tasks.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.enter.GuildPvp;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.core.DateUtil;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.service.GuildPvpLogService;
import com.beldetec.guild.service.GuildPvpService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

public class GuildActivityGui {
    private GuildActivityGui() {

    }

    private static final GuildActivityGui INSTANCE = new GuildActivityGui();

    public static GuildActivityGui getInstance() {
        return INSTANCE;
    }

    /**
     * Opens a 27-slot menu on page 1; id is the guild id that later lookups use for its PVP and
     * match state.
     */
    public Inventory createGui(final Player player,Integer id) {
        String title = ConfigUtil.ACTIVITY_CONFIG.getString("title");
        title = PlaceholderApiUtil.set(player, title);
        final HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.GUILD_ACTIVITY.getType(),
                title, 27);
        handyInventory.setPageNum(1);
        handyInventory.setPlayer(player);
        handyInventory.setId(id);
        setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }

    public void setInventoryDate(HandyInventory handyInventory) {
        handyInventory.setGuiType(GuiTypeEnum.GUILD_ACTIVITY.getType());
        HandyInventoryUtil.refreshInventory(handyInventory.getInventory());
        setFunctionMenu(handyInventory);
    }

    private void setFunctionMenu(HandyInventory handyInventory) {
        final Inventory inventory = handyInventory.getInventory();
        // The guild's GuildPvp record decides the season label, and null means the guild has no
        // record.
        final GuildPvp guildPvp = GuildPvpService.getInstance().findByGuildInfoId(handyInventory.getId());
        HandyInventoryUtil.setButton(ConfigUtil.ACTIVITY_CONFIG, inventory, "seasonPvp", replaceMap(guildPvp));
        HandyInventoryUtil.setButton(ConfigUtil.ACTIVITY_CONFIG, inventory, "matePvp", matePvpReplaceMap(handyInventory.getId()));
        HandyInventoryUtil.setButton(ConfigUtil.ACTIVITY_CONFIG, inventory, "back");
    }

    /**
     * The label is yesButton by default. With a record it is joinButton when isJoin is true and
     * noButton otherwise. With no record, stopButton is used on the weekday matching
     * seasonPvp.startDate: if startDate is 3 and dayOfWeekEnum gives 3 today, the guild sees
     * stopButton.
     */
    private Map<String, String> replaceMap(GuildPvp guildPvp) {
        final HashMap<String, String> replaceMap = new HashMap<>();
        String button = ConfigUtil.ACTIVITY_CONFIG.getString("yesButton");
        final String join = ConfigUtil.ACTIVITY_CONFIG.getString("joinButton");
        final String noButton = ConfigUtil.ACTIVITY_CONFIG.getString("noButton");
        if (guildPvp != null) {
            button = guildPvp.getIsJoin() ? join : noButton;
        } else {
            final int startDate = ConfigUtil.ACTIVITY_CONFIG.getInt("seasonPvp.startDate");
            final Integer todayWeek = DateUtil.dayOfWeekEnum(new Date());
            if (todayWeek == startDate) {
                button = ConfigUtil.ACTIVITY_CONFIG.getString("stopButton");
            }
        }
        // number is the current season from findSeason and is shown whichever label was chosen.
        replaceMap.put("number", GuildPvpService.getInstance().findSeason().toString());
        replaceMap.put("button", button);
        return replaceMap;
    }

    /**
     * Remaining matches are matePvp.number minus those logged for this guild today, floored at 0
     * with stopButton; with number 3, three logs give 0 and stopButton, and one log gives 2.
     */
    private Map<String, String> matePvpReplaceMap(Integer guildInfoId) {
        final HashMap<String, String> replaceMap = new HashMap<>();
        String button = ConfigUtil.ACTIVITY_CONFIG.getString("yesButton");
        String mateButton = ConfigUtil.ACTIVITY_CONFIG.getString("mateButton");
        final int count = GuildPvpLogService.getInstance().findCountByGuildInfoIdAndStartTime(guildInfoId, DateUtil.getToday());
        int number = ConfigUtil.ACTIVITY_CONFIG.getInt("matePvp.number") - count;
        if (number < 1) {
            number = 0;
            button = ConfigUtil.ACTIVITY_CONFIG.getString("stopButton");
        }
        replaceMap.put("number", number + "");
        // A guild in the preparation or started map gets the accept-prepare message and returns at
        // once, overriding any count-based label.
        if (MatchConstants.GUILD_PVP_PREPARATION_MAP.get(guildInfoId) != null ||
                MatchConstants.GUILD_PVP_START_PLAYER_MAP.get(guildInfoId) != null) {
            final String matePvpAcceptPrepareMsg = ConfigUtil.ACTIVITY_CONFIG.getString("matePvpAcceptPrepareMsg");
            replaceMap.put("button", matePvpAcceptPrepareMsg);
            return replaceMap;
        }
        // While a matching time is recorded, mateButton with ${time} filled in replaces even
        // stopButton: time 15 with template "Matching ${time}" reads "Matching 15". An empty
        // mateButton falls through to the weekday check.
        final Integer time = MatchConstants.GUILD_PVP_MATCHING_TIME_MAP.get(guildInfoId);
        if (time != null && StrUtil.isNotEmpty(mateButton)) {
            button = mateButton.replace("${time}", time + "");
        } else {
            // Outside matching, the season start weekday forces stopButton even when matches
            // remain.
            final int startDate = ConfigUtil.ACTIVITY_CONFIG.getInt("seasonPvp.startDate");
            final Integer todayWeek = DateUtil.dayOfWeekEnum(new Date());
            if (todayWeek == startDate) {
                button = ConfigUtil.ACTIVITY_CONFIG.getString("stopButton");
            }
        }
        replaceMap.put("button", button);
        return replaceMap;
    }

    /**
     * Reads the match state every 20 ticks (one second) off the main thread. Redrawing the match
     * button and closing the inventory are handed back to the main thread.
     */
    public void matePvpButtonTask(HandyInventory handyInventory) {
        // Inventory, id and player are captured once up front and reused by every run of the
        // timer.
        final Inventory inventory = handyInventory.getInventory();
        final Integer id = handyInventory.getId();
        final Player player = handyInventory.getPlayer();
        new BukkitRunnable() {
            @Override
            public void run() {
                final Integer time = MatchConstants.GUILD_PVP_MATCHING_TIME_MAP.get(handyInventory.getId());
                if (time == null) {
                    // cancel() only stops later runs; the current run still goes on to the checks
                    // below.
                    cancel();
                }
                // Once the guild enters preparation, the timer stops and the player's open
                // inventory is closed on the main thread.
                if (MatchConstants.GUILD_PVP_PREPARATION_MAP.get(id) != null) {
                    cancel();
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            player.closeInventory();
                        }
                    }.runTask(PlayerGuild.getInstance());
                    return;
                }
                // The replace map, including the match-count lookup, is built on the async thread;
                // only setButton is passed to the main thread.
                Map<String, String> replaceMap = matePvpReplaceMap(handyInventory.getId());
                Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> HandyInventoryUtil.setButton(ConfigUtil.ACTIVITY_CONFIG, inventory, "matePvp", replaceMap));
            }
        }.runTaskTimerAsynchronously(PlayerGuild.getInstance(), 0L, 20L);
    }
}
