/*
 * Starts a season guild battle when the event fires: it picks a random arena of the season type,
 * records its spectator spawn as LOOK_LOCATION, and turns each listed guild's prepared UUIDs into
 * participant records for players who are online with health above zero. Those records move from
 * GUILD_PVP_PREPARATION_MAP into GUILD_PVP_START_PLAYER_MAP, static state shared through
 * SeasonConstants, and each player's pre-battle location is stored. Guilds left empty are dropped,
 * and fewer than two remaining guilds aborts the start with a broadcast. Otherwise START_TIME is
 * set and every guild gets a spawn point in turn and a colour, and its players are teleported,
 * kitted and mapped to their guild.
 */
package com.beldetec.guild.listener.season;

import com.beldetec.guild.constants.GuildActivityType;
import com.beldetec.guild.enter.GuildEquipment;
import com.beldetec.guild.enter.GuildPvpLocation;
import com.beldetec.guild.enter.GuildSpawnPvpLocation;
import com.beldetec.guild.event.GuildSeasonPvpStartEvent;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.param.GuildSeasonPvpPlayerParam;
import com.beldetec.guild.service.GuildEquipmentService;
import com.beldetec.guild.service.GuildPvpLocationService;
import com.beldetec.guild.service.GuildSpawnPvpLocationService;
import com.beldetec.guild.util.GuildUtil;
import com.beldetec.guild.util.KitPvpUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

import static com.beldetec.guild.constants.SeasonConstants.GUILD_PVP_PREPARATION_MAP;
import static com.beldetec.guild.constants.SeasonConstants.GUILD_PVP_START_GUILD_PLAYER_MAP;
import static com.beldetec.guild.constants.SeasonConstants.GUILD_PVP_START_PLAYER_LOCATION_MAP;
import static com.beldetec.guild.constants.SeasonConstants.GUILD_PVP_START_PLAYER_MAP;
import static com.beldetec.guild.constants.SeasonConstants.LOOK_LOCATION;
import static com.beldetec.guild.constants.SeasonConstants.START_TIME;
import static com.beldetec.guild.util.ConfigUtil.ACTIVITY_CONFIG;
import static com.beldetec.guild.util.ConfigUtil.PVP_LOCATION_CONFIG;

/**
 * Starts the season guild battle: picks an arena, gathers the prepared players and sends them in.
 */
@HandyListener
public class GuildSeasonPvpStartEventListener implements Listener {

    /**
     * LOWEST priority makes this handler run before other handlers of the same event.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onGuildSeasonPvpStartEvent(GuildSeasonPvpStartEvent event) {
        List<Integer> guildIdList = event.getGuildIdList();

        List<GuildPvpLocation> seasonLocationList = GuildPvpLocationService.getInstance().findByType(GuildActivityType.SEASON.getType());

        if (CollUtil.isEmpty(seasonLocationList)) {
            MessageApi.sendAllMessage(PVP_LOCATION_CONFIG.getString("noSeasonLocation"));
            return;
        }
        // pick a random arena
        GuildPvpLocation guildPvpLocation = seasonLocationList.get(new Random().nextInt(seasonLocationList.size()));

        // Console notice built from the season number and the chosen arena's name.
        MessageApi.sendConsoleMessage("\u7b2c" + event.getSeason() + "\u8d5b\u5b63\u516c\u4f1a\u6218\u5f00\u59cb,\u672c\u6b21\u968f\u673a\u53c2\u8d5b\u573a\u5730:" + guildPvpLocation.getName());

        List<GuildSpawnPvpLocation> spawnList = GuildSpawnPvpLocationService.getInstance().list(guildPvpLocation.getId());

        String lookLocationName = ACTIVITY_CONFIG.getString("season.lookLocation");
        for (GuildSpawnPvpLocation guildSpawnPvpLocation : spawnList) {
            // A null config value never matches, since equalsIgnoreCase(null) is false; if nothing
            // matches, LOOK_LOCATION keeps its previous value.
            if (guildSpawnPvpLocation.getSpawnName().equalsIgnoreCase(lookLocationName)) {
                LOOK_LOCATION = GuildUtil.getLocation(guildSpawnPvpLocation);
                break;
            }
        }

        // spawn points by index, the spectator point excluded
        Map<Integer, GuildSpawnPvpLocation> guildSpawnPvpLocationMap = new HashMap<>();
        List<GuildSpawnPvpLocation> guildSpawnPvpLocationList = spawnList.stream().filter(s -> !s.getSpawnName().equalsIgnoreCase(lookLocationName))
                .collect(Collectors.toList());
        // An arena with no spawn point besides the spectator point cannot take the guilds either.
        if (CollUtil.isEmpty(guildSpawnPvpLocationList)) {
            MessageApi.sendAllMessage(PVP_LOCATION_CONFIG.getString("noSeasonLocation"));
            return;
        }

        // Keys run 0 to n-1 without gaps, which the round-robin lookup in the spawn loop relies
        // on.
        for (int i = 0; i < guildSpawnPvpLocationList.size(); i++) {
            guildSpawnPvpLocationMap.put(i, guildSpawnPvpLocationList.get(i));
        }

        // collect the prepared players that are still online and alive
        for (Integer guildId : guildIdList) {
            List<UUID> uuidList = GUILD_PVP_PREPARATION_MAP.get(guildId);
            List<GuildSeasonPvpPlayerParam> pvpPlayerParamList = new ArrayList<>();
            // Players who are offline, missing or at zero health are left out and get neither a
            // record nor a saved location.
            for (UUID uuid : uuidList) {
                Player guildOnlinePlayer = Bukkit.getPlayer(uuid);
                if (guildOnlinePlayer != null && guildOnlinePlayer.isOnline()
                        && !(guildOnlinePlayer.getHealth() <= 0)) {
                    GuildSeasonPvpPlayerParam param = new GuildSeasonPvpPlayerParam();
                    param.setMeGuildId(guildId);
                    param.setPlayerName(guildOnlinePlayer.getName());
                    param.setPlayerUuid(uuid);
                    param.setKill(0);
                    param.setSeason(event.getSeason());
                    param.setIsDeath(false);
                    pvpPlayerParamList.add(param);
                    // remember where the player stood before the battle
                    GUILD_PVP_START_PLAYER_LOCATION_MAP.put(uuid, guildOnlinePlayer.getLocation());
                }
            }
            GUILD_PVP_START_PLAYER_MAP.put(guildId, pvpPlayerParamList);
            // The preparation entry is removed even when no player of the guild qualified.
            GUILD_PVP_PREPARATION_MAP.remove(guildId);
        }

        // drop guilds without any participant
        for (Integer guildId : guildIdList) {
            // Empty guilds are removed so they don't count toward the two-guild minimum.
            if (CollUtil.isEmpty(GUILD_PVP_START_PLAYER_MAP.get(guildId))) {
                GUILD_PVP_START_PLAYER_MAP.remove(guildId);
            }
        }

        // This counts every key of the shared map; on abort the map is cleared, but the saved
        // player locations are kept.
        if (GUILD_PVP_START_PLAYER_MAP.size() < 2) {
            MessageApi.sendAllMessage(ACTIVITY_CONFIG.getString("season.noPlayer"));
            GUILD_PVP_START_PLAYER_MAP.clear();
            return;
        }

        // Set only once the start is certain, after the minimum check.
        START_TIME = new Date();

        int locationNumber = 0;
        int colorIndex = 0;
        Map<Integer, Color> colorMap = GuildUtil.getColorMap();
        // Loaded once and passed to every player's equipment call.
        List<GuildEquipment> guildEquipments = GuildEquipmentService.getInstance().findAll();
        for (Integer guildId : GUILD_PVP_START_PLAYER_MAP.keySet()) {
            // reuse spawn points from the start when there are more guilds than points
            GuildSpawnPvpLocation guildSpawnPvpLocation = guildSpawnPvpLocationMap.get(locationNumber++);
            // With 3 spawn points and 4 guilds, the counter gives keys 0, 1 and 2; key 3 returns
            // null, so the counter resets and the fourth guild takes point 0, leaving the counter
            // at 1.
            if (guildSpawnPvpLocation == null) {
                locationNumber = 0;
                guildSpawnPvpLocation = guildSpawnPvpLocationMap.get(locationNumber++);
            }


            Location location = GuildUtil.getLocation(guildSpawnPvpLocation);

            World world = location.getWorld();
            // The target chunk is loaded before any teleport; a location without a world skips
            // this step.
            if (world != null) {
                Chunk chunkAt = world.getChunkAt(location);
                if (!chunkAt.isLoaded()) {
                    chunkAt.load();
                }
            }

            List<GuildSeasonPvpPlayerParam> pvpPlayerParams = GUILD_PVP_START_PLAYER_MAP.get(guildId);
            // Colours are looked up by guild order, starting at 0, and a missing entry yields
            // null.
            Color color = colorMap.get(colorIndex++);

            for (GuildSeasonPvpPlayerParam param : pvpPlayerParams) {

                Player guildOnlinePlayer = Bukkit.getPlayer(param.getPlayerUuid());

                // Players are checked again here, and those skipped get no entry in
                // GUILD_PVP_START_GUILD_PLAYER_MAP.
                if (guildOnlinePlayer == null || !guildOnlinePlayer.isOnline()
                        || (guildOnlinePlayer.getHealth() <= 0)

                ) {
                    continue;
                }
                guildOnlinePlayer.teleport(location);

                KitPvpUtil.kitPvp(guildOnlinePlayer);
                // Once it falls back to red, the colour stays red for the rest of this guild's
                // players.
                if (color == null) {
                    color = Color.RED;
                }

                KitPvpUtil.equipment(guildOnlinePlayer, color, guildEquipments);
                // Records which guild each teleported player fights for, keyed by UUID.
                GUILD_PVP_START_GUILD_PLAYER_MAP.put(param.getPlayerUuid(), param.getMeGuildId());
            }
        }
    }
}
