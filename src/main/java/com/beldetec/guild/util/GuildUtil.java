/*
 * Gathers the static helpers of a guild plugin on Bukkit. They turn stored spawn coordinates into
 * Locations and send a join request either straight into membership or into a pending application,
 * whose clickable accept and deny buttons go to officers. They also stamp player names onto skull
 * items in a custom inventory and track deaths in guild PVP matches and season fights. Death
 * handling reads shared static maps in MatchConstants and SeasonConstants, keyed by player UUID
 * and by guild id, and fires an end event once every player on a guild's roster is dead. The call*
 * methods wrap event dispatch in a BukkitRunnable scheduled with runTask, so listeners run on the
 * server's main thread.
 */
package com.beldetec.guild.util;

import com.google.common.collect.Maps;
import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.command.function.AcceptCommand;
import com.beldetec.guild.constants.ApplyTypeEnum;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.constants.SeasonConstants;
import com.beldetec.guild.enter.GuildApply;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.enter.GuildSpawnPvpLocation;
import com.beldetec.guild.event.GuildClearMonthProsperityDegreeEvent;
import com.beldetec.guild.event.GuildCreateEvent;
import com.beldetec.guild.event.GuildPvpDeathEvent;
import com.beldetec.guild.event.GuildPvpEndEvent;
import com.beldetec.guild.event.GuildPvpMatchEvent;
import com.beldetec.guild.event.GuildPvpPreparationEvent;
import com.beldetec.guild.event.GuildPvpStartEvent;
import com.beldetec.guild.event.GuildSeasonPvpDeathEvent;
import com.beldetec.guild.event.GuildSeasonPvpEndEvent;
import com.beldetec.guild.event.GuildSeasonPvpPreparationEvent;
import com.beldetec.guild.event.GuildSeasonPvpStartEvent;
import com.beldetec.guild.event.PlayerJoinGuildEvent;
import com.beldetec.guild.event.PlayerLeaveGuildEvent;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.param.GuildPvpPlayerParam;
import com.beldetec.guild.param.GuildSeasonPvpPlayerParam;
import com.beldetec.guild.param.GuildSpawn;
import com.beldetec.guild.service.GuildApplyService;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class GuildUtil {

    /**
     * 位置转换
     *
     * @param guildSpawn
     * @return
     */
    public static Location getLocation(GuildSpawn guildSpawn) {
        // Bukkit.getWorld returns null when no world with the stored name is loaded, so the
        // Location can carry a null world.
        return new Location(Bukkit.getWorld(guildSpawn.getWorld()), guildSpawn.getX(), guildSpawn.getY(), guildSpawn.getZ(), guildSpawn.getYaw(), guildSpawn.getPitch());
    }

    /**
     * 位置转换
     *
     * @param guildSpawnPvpLocation
     * @return
     */
    public static Location getLocation(GuildSpawnPvpLocation guildSpawnPvpLocation) {
        return new Location(Bukkit.getWorld(guildSpawnPvpLocation.getWorld()), guildSpawnPvpLocation.getX(), guildSpawnPvpLocation.getY(),
                guildSpawnPvpLocation.getZ(), guildSpawnPvpLocation.getYaw(), guildSpawnPvpLocation.getPitch());
    }

    /**
     * 获取颜色通用
     *
     * @return
     */
    public static Map<Integer, Color> getColorMap() {
        // Keys run from 0 to 16, seventeen colours in all. A new map is built on every call, so a
        // change made by one caller never reaches another.
        Map<Integer, Color> map = Maps.newHashMapWithExpectedSize(16);
        map.put(0, Color.RED);
        map.put(1, Color.BLUE);
        map.put(2, Color.GRAY);
        map.put(3, Color.BLACK);
        map.put(4, Color.WHITE);
        map.put(5, Color.MAROON);
        map.put(6, Color.YELLOW);
        map.put(7, Color.OLIVE);
        map.put(8, Color.LIME);
        map.put(9, Color.GREEN);
        map.put(10, Color.AQUA);
        map.put(11, Color.TEAL);
        map.put(12, Color.SILVER);
        map.put(13, Color.NAVY);
        map.put(14, Color.FUCHSIA);
        map.put(15, Color.PURPLE);
        map.put(16, Color.ORANGE);
        return map;
    }

    /**
     * 公会打开申请
     *
     * @param guildInfoId
     * @param player
     */
    public static void joinGuild(Integer guildInfoId, Player player) {
        // The guild is used without a null check, so the id must name an existing guild.
        GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildInfoId);

        // The applicant is counted in the capacity test. With 19 members and a maximum of 20, 19 +
        // 1 = 20 is not greater, so the request goes on; with 20 members it is 21 and the player
        // is told the guild is full.
        if (guildInfo.getMemberCount() + 1 > guildInfo.getMemberMaxCount()) {
            MessageApi.sendMessage(player, BaseUtil.getLangMsg("numberFailureMsg"));
            return;
        }

        // 自由加入
        if (guildInfo.getJoinMode() != null && !guildInfo.getJoinMode()) {
            // Only an explicit false join mode adds the player at once, with a null first
            // argument. A null or true join mode falls through to the application path.
            AcceptCommand.addGuildPlayer(null, player.getName(), player.getUniqueId().toString(), guildInfo);
            return;
        }

        // The application is stored with the PENDING result and the current time. Its generated id
        // is what the accept and deny buttons later carry.
        GuildApply guildApply = new GuildApply();
        guildApply.setGuildInfoId(guildInfo.getId());
        guildApply.setPlayerName(player.getName());
        guildApply.setPlayerUuid(player.getUniqueId().toString());
        guildApply.setApplyTime(new Date());
        guildApply.setApplyResult(ApplyTypeEnum.PENDING.getId());
        int guildApplyId = GuildApplyService.getInstance().add(guildApply);

        // An id below 1 is treated as a failed insert and checked with the player and the failure
        // message before anyone is told of the application.
        AssertUtil.notTrue(guildApplyId < 1, player, BaseUtil.getLangMsg("failureMsg"));

        String guildName = BaseUtil.replaceChatColor(guildInfo.getGuildName());
        player.sendMessage(BaseUtil.getLangMsg("joinApplyMsg").replace("${guild_name}", guildName));

        // 给公会内对应玩家发送消息
        List<GuildPlayer> guildPlayerList = GuildPlayerService.getInstance().findByIdAndRoleIds(guildInfo.getId(),
                Arrays.asList(GuildRoleEnum.ONE.getRoleId(), GuildRoleEnum.TWO.getRoleId()));
        // Only members holding role ONE or TWO are fetched. Each is looked up by name and gets the
        // clickable prompt only if online right now, so offline officers are never told.
        for (GuildPlayer guildPlayer : guildPlayerList) {
            Player guildOnlinePlayer = Bukkit.getPlayer(guildPlayer.getPlayerName());
            if (guildOnlinePlayer != null && guildOnlinePlayer.isOnline()) {
                sendApplyMessage(player.getName(), guildApplyId, guildOnlinePlayer);
            }
        }
    }

    /**
     * 发送申请消息
     *
     * @param applyPlayerName
     * @param guildApplyId
     * @param sendPlayer
     */
    public static void sendApplyMessage(String applyPlayerName, int guildApplyId, Player sendPlayer) {
        // Two messages go out: first the plain notice naming the applicant, then one chat
        // component holding both buttons.
        String responseMsg = BaseUtil.getLangMsg("joinApplyNoticeMsg").replace("${player}", applyPlayerName);
        //发送悬浮消息
        TextComponent message = new TextComponent(BaseUtil.getLangMsg("accept"));
        // The click runs the command as the clicking player. For example, application 42 gives
        // "/plg accept 42" here and "/plg deny 42" on the refuse button.
        message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/plg accept " + guildApplyId));
        TextComponent messageDown = new TextComponent(BaseUtil.getLangMsg("refuse"));
        messageDown.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/plg deny " + guildApplyId));
        // Appending refuse as an extra of accept puts both buttons on one chat line, each keeping
        // its own click action.
        message.addExtra(messageDown);

        sendPlayer.sendMessage(responseMsg);
        MessageApi.sendMessage(sendPlayer, message);
    }

    /**
     * @param invitationPlayerName
     * @param guildInfo
     * @param sendPlayerName
     */
    public static void sendInvitationMessage(String invitationPlayerName, GuildInfo guildInfo, String sendPlayerName) {
        // The template falls back to an empty string when the key is missing. The accept and
        // refuse labels below are read with no default.
        String invitationMsg = ConfigUtil.INVITATION_CONFIG.getString("member.invitationMsg", "");
        invitationMsg = invitationMsg.replace("${player}", invitationPlayerName).replace("${guildName}", guildInfo.getGuildName());

        TextComponent message = new TextComponent(BaseUtil.replaceChatColor(ConfigUtil.INVITATION_CONFIG.getString("member.accept")));
        // Both commands carry the guild id and the invited player's name, so guild 7 gives "/plg
        // acceptInvitation 7 <name>" and "/plg denyInvitation 7 <name>".
        message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                "/plg acceptInvitation " + guildInfo.getId() + " " + invitationPlayerName));

        TextComponent messageDown = new TextComponent(BaseUtil.replaceChatColor(ConfigUtil.INVITATION_CONFIG.getString("member.refuse")));
        messageDown.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                "/plg denyInvitation " + guildInfo.getId() + " " + invitationPlayerName));

        message.addExtra(messageDown);

        // The invitation goes to the player named by sendPlayerName. If that player is offline or
        // unknown, nothing is sent.
        Player sendPlayer = Bukkit.getPlayer(sendPlayerName);

        if (sendPlayer != null && sendPlayer.isOnline()) {
            MessageApi.sendMessage(sendPlayer, invitationMsg);
            MessageApi.sendMessage(sendPlayer, message);
        }
    }

    /**
     * 设置头
     *
     * @param inventory
     */
    public static void setHead(Inventory inventory) {
        // Heads are set by default when "setHead" is absent from the config.
        if (!ConfigUtil.CONFIG.getBoolean("setHead", true)) {
            return;
        }
        InventoryHolder inventoryHolder = inventory.getHolder();
        // Only inventories whose holder is a HandyInventory carry the map from slot to name; any
        // other holder is left untouched.
        if (!(inventoryHolder instanceof HandyInventory)) {
            return;
        }
        HandyInventory handyInventory = (HandyInventory) inventoryHolder;
        Map<Integer, Object> objMap = handyInventory.getObjMap();
        if (objMap.isEmpty()) {
            return;
        }

        // Each key is a slot index and its value a player name. Slots that are empty, hold air or
        // hold an item without skull metadata are skipped, so other items keep their look.
        for (Integer index : objMap.keySet()) {
            Object playerName = objMap.get(index);
            ItemStack itemStack = inventory.getItem(index);

            if (itemStack == null || itemStack.getType().equals(Material.AIR)) {
                continue;
            }

            ItemMeta itemMeta = itemStack.getItemMeta();
            if (!(itemMeta instanceof SkullMeta)) {
                continue;
            }
            SkullMeta skullMeta = ((SkullMeta) itemMeta);
            // The stored object is turned into the owner name with toString.
            skullMeta.setOwner(playerName.toString());
            itemStack.setItemMeta(skullMeta);

            // The meta is written back onto the stack and the stack back into the slot, because
            // getItemMeta hands out a copy.
            inventory.setItem(index, itemStack);
        }
    }

    /**
     * 玩家PVP死亡
     *
     * @param player
     */
    public static void guildPvpDeath(Player player) {
        // Both maps must be non-empty, meaning a match is running. The map from player UUID to
        // guild finds the dead player's guild, whose roster is then read from the other map.
        if (MatchConstants.GUILD_PVP_START_PLAYER_MAP.isEmpty() || MatchConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.isEmpty()) {
            return;
        }

        Integer guildId = MatchConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.get(player.getUniqueId());

        if (guildId == null) {
            return;
        }

        List<GuildPvpPlayerParam> playerParamList = MatchConstants.GUILD_PVP_START_PLAYER_MAP.get(guildId);
        if (CollUtil.isEmpty(playerParamList)) {
            return;
        }
        guildPvpDeathEvent(player, guildId, playerParamList);
    }

    /**
     * PVP死亡事件
     *
     * @param player
     * @param guildId
     * @param playerParamList
     */
    private static synchronized void guildPvpDeathEvent(Player player, Integer guildId, List<GuildPvpPlayerParam> playerParamList) {
        // The method is synchronized on the class, like the season death handler, so two deaths
        // handled at once cannot interleave their updates to the shared rosters.
        int deathNumber = 0;
        Integer rivalGuildId = null;
        for (GuildPvpPlayerParam playerParam : playerParamList) {
            // Only an entry for this player that is not yet marked dead is handled, so a second
            // death neither credits the kill again nor fires another death event.
            if (playerParam.getPlayerUuid().equals(player.getUniqueId()) && !playerParam.getIsDeath()) {
                playerParam.setIsDeath(true);
                rivalGuildId = playerParam.getRivalGuildId();
                Player killer = player.getKiller();
                if (killer != null) {
                    // The kill is credited in the rival guild's roster, so a killer not found
                    // there earns nothing.
                    List<GuildPvpPlayerParam> guildPvpPlayerParams = MatchConstants.GUILD_PVP_START_PLAYER_MAP.get(playerParam.getRivalGuildId());

                    for (GuildPvpPlayerParam pvpPlayerParam : guildPvpPlayerParams) {
                        if (pvpPlayerParam.getPlayerUuid().equals(killer.getUniqueId())) {
                            pvpPlayerParam.setKill(pvpPlayerParam.getKill() + 1);
                            break;
                        }
                    }
                }
                Bukkit.getServer().getPluginManager().callEvent(new GuildPvpDeathEvent(player, killer));
            }
            // Players already dead count as well, so deathNumber ends as the total dead in this
            // guild, this player included.
            if (playerParam.getIsDeath()) {
                deathNumber++;
            }
        }
        // 战斗结束
        if (playerParamList.size() == deathNumber) {
            // When every entry is dead, for example 5 of 5, the end event gets this guild and the
            // rival taken from the dying player's entry. Here the roster stays in the map, unlike
            // in the season path.
            Bukkit.getServer().getPluginManager().callEvent(new GuildPvpEndEvent(guildId, rivalGuildId));
        }
    }

    /**
     * 公会PVP死亡
     *
     * @param player
     */
    public static void guildSeasonPvpDeath(Player player) {
        // Same two-step lookup as the match path, but against the season maps.
        if (SeasonConstants.GUILD_PVP_START_PLAYER_MAP.isEmpty() || SeasonConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.isEmpty()) {
            return;
        }

        Integer guildId = SeasonConstants.GUILD_PVP_START_GUILD_PLAYER_MAP.get(player.getUniqueId());
        if (guildId == null) {
            return;
        }

        List<GuildSeasonPvpPlayerParam> playerParamList = SeasonConstants.GUILD_PVP_START_PLAYER_MAP.get(guildId);
        if (CollUtil.isEmpty(playerParamList)) {
            return;
        }
        guildSeasonPvpDeath(player, guildId, playerParamList);
    }

    /**
     * 触发 公会PVP比赛玩家死亡事件
     *
     * @param player
     * @param guildId
     * @param guildSeasonPvpPlayerParams
     */
    private static synchronized void guildSeasonPvpDeath(Player player, Integer guildId, List<GuildSeasonPvpPlayerParam> guildSeasonPvpPlayerParams) {
        int deathNumber = 0;

        // Season is read from every entry and ends as the last entry's season. With the non-empty
        // list the public caller passes, the initial 1 is replaced.
        Integer season = 1;
        for (GuildSeasonPvpPlayerParam guildSeasonPvpPlayerParam : guildSeasonPvpPlayerParams) {
            season = guildSeasonPvpPlayerParam.getSeason();
            // The not-yet-dead test makes a repeat death a no-op, as in the match.
            if (guildSeasonPvpPlayerParam.getPlayerUuid().equals(player.getUniqueId()) && !guildSeasonPvpPlayerParam.getIsDeath()) {
                guildSeasonPvpPlayerParam.setIsDeath(true);
                // Unlike the match path, no kill is credited here, and the killer is passed on as
                // getKiller returns it, possibly null.
                Bukkit.getServer().getPluginManager().callEvent(new GuildSeasonPvpDeathEvent(player, player.getKiller()));
            }
            if (guildSeasonPvpPlayerParam.getIsDeath()) {
                deathNumber++;
            }
        }
        // 战斗结束
        if (guildSeasonPvpPlayerParams.size() == deathNumber) {
            // Rank is the number of guilds still in the map before this one is removed. With four
            // guilds, the first one wiped out gets rank 4 and the next gets 3. Removing the guild
            // stops later deaths of its players at the caller's empty-roster check.
            int rank = SeasonConstants.GUILD_PVP_START_PLAYER_MAP.size();

            SeasonConstants.GUILD_PVP_START_PLAYER_MAP.remove(guildId);

            Bukkit.getServer().getPluginManager().callEvent(new GuildSeasonPvpEndEvent(guildId, rank, guildSeasonPvpPlayerParams, season));
        }
    }

    /**
     * 触发 公会PVP比赛匹配事件
     *
     * @param player
     * @param guildId
     * @param handyInventory
     */
    public static synchronized void callGuildPvpMatchEvent(Player player, Integer guildId, HandyInventory handyInventory) {
        // The event fires on the main thread at a later tick through the scheduler, so this method
        // returns before listeners run. The synchronized keyword covers only the scheduling.
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.getServer().getPluginManager().callEvent(new GuildPvpMatchEvent(player, guildId, handyInventory));
            }
        }.runTask(PlayerGuild.getInstance());
    }

    /**
     * 触发 公会PVP比赛准备开始
     *
     * @param guildIdList
     */
    public static synchronized void callGuildPvpPreparationEvent(List<Integer> guildIdList) {
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.getServer().getPluginManager().callEvent(new GuildPvpPreparationEvent(guildIdList));
            }
        }.runTask(PlayerGuild.getInstance());
    }

    /**
     * 触发 公会PVP比赛开始
     *
     * @param guildIdList
     */
    public static synchronized void callGuildPvpStartEvent(List<Integer> guildIdList) {
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.getServer().getPluginManager().callEvent(new GuildPvpStartEvent(guildIdList));
            }
        }.runTask(PlayerGuild.getInstance());
    }

    /**
     * 触发 公会赛季准备开始
     *
     * @param guildIdList
     * @param season
     */
    public static synchronized void callGuildSeasonPvpPreparationEvent(List<Integer> guildIdList, Integer season) {
        // Season variants pass the season number along with the guild id list. The list goes by
        // reference, so a change made to it before the task runs is seen by listeners.
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.getServer().getPluginManager().callEvent(new GuildSeasonPvpPreparationEvent(guildIdList, season));
            }
        }.runTask(PlayerGuild.getInstance());
    }

    /**
     * 触发 公会赛季正式开始
     *
     * @param guildIdList
     * @param season
     */
    public static synchronized void callGuildSeasonPvpStartEvent(List<Integer> guildIdList, Integer season) {
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.getServer().getPluginManager().callEvent(new GuildSeasonPvpStartEvent(guildIdList, season));
            }
        }.runTask(PlayerGuild.getInstance());
    }

    /**
     * 触发 离开公会
     *
     * @param player
     * @param guildPlayerId
     */
    public static void callPlayerLeaveGuildEvent(Player player, Integer guildPlayerId) {
        // These deferred calls are not synchronized; each only schedules one main-thread task that
        // fires its event.
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.getServer().getPluginManager().callEvent(new PlayerLeaveGuildEvent(player, guildPlayerId));
            }
        }.runTask(PlayerGuild.getInstance());
    }

    /**
     * 触发 加入公会
     *
     * @param playerUuid  玩家uuid
     * @param guildInfoId 公会id
     */
    public static void callPlayerJoinGuildEvent(UUID playerUuid, Integer guildInfoId) {
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.getServer().getPluginManager().callEvent(new PlayerJoinGuildEvent(playerUuid, guildInfoId));
            }
        }.runTask(PlayerGuild.getInstance());
    }

    /**
     * 公会创建事件
     *
     * @param player    玩家
     * @param guildName 公会名字
     */
    public static void callGuildCreateEvent(Player player, String guildName) {
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.getServer().getPluginManager().callEvent(new GuildCreateEvent(player, guildName));
            }
        }.runTask(PlayerGuild.getInstance());
    }

    /**
     * 公会赛季 PVP 死亡事件
     *
     * @param player 死亡玩家
     * @param killer 击杀者
     */
    public static void callGuildSeasonPvpDeathEvent(Player player, Player killer) {
        new BukkitRunnable() {
            @Override
            public void run() {
                // This fires the same event type that guildSeasonPvpDeath fires directly, but
                // deferred to the main thread.
                Bukkit.getServer().getPluginManager().callEvent(new GuildSeasonPvpDeathEvent(player, killer));
            }
        }.runTask(PlayerGuild.getInstance());
    }

    /**
     * 获取描述 Map
     *
     * @param description
     * @return
     */
    public static Map<String, List<String>> getDescriptionMap(String description) {
        // Wraps the description lines under the single key "description"; an empty description
        // gives the noDescription line.
        Map<String, List<String>> map = new HashMap<>();
        map.put("description", getDescription(description));
        return map;
    }

    /**
     * 触发 每月清空繁荣度 事件
     *
     * @param member                所有公会玩家
     * @param guildName             公会名字
     * @param monthProsperityDegree 月繁荣度
     */
    public static void callGuildClearMonthProsperityDegreeEvent(Map<Integer, List<OfflinePlayer>> member, String guildName,
                                                                Integer monthProsperityDegree) {
        new BukkitRunnable() {
            @Override
            public void run() {
                // The member map, keyed by an integer, is handed to listeners as passed, not
                // copied.
                Bukkit.getServer().getPluginManager().callEvent(new GuildClearMonthProsperityDegreeEvent(member, guildName, monthProsperityDegree));
            }
        }.runTask(PlayerGuild.getInstance());
    }

    /**
     * 获取描述
     *
     * @param description 描述
     * @return list
     */
    public static List<String> getDescription(String description) {
        List<String> loreList = new ArrayList<>();
        // Empty input gives a one-line list with the noDescription text. Otherwise the new list
        // holds whatever StrUtil.strToStrList returns for the text.
        if (StrUtil.isEmpty(description)) {
            loreList.add(BaseUtil.getLangMsg("noDescription"));
            return loreList;
        }

        loreList.addAll(StrUtil.strToStrList(description));
        return loreList;
    }
}
