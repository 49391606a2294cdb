/*
 * Takes the calling player out of any guild's PvP preparation list, once for the match battle and
 * once for the season battle. Each of the two paths works on its own shared map from guild id to
 * the UUIDs of prepared players. The cheap emptiness check runs on the command thread, and the
 * guild lookup and list edit run in an async task. Both paths run on every call, so a player can
 * receive two replies, or none when both maps are empty.
 */
package com.beldetec.guild.command.function;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.MatchConstants;
import com.beldetec.guild.constants.SeasonConstants;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * 拒绝pvp
 *
  */
public class DenyPvpCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return  "denyPvp";
    }

    @Override
    public String permission() {
        return  "playerGuild.denyPvp";
    }


    /**
     * match runs before season, but each schedules its own async task, so their replies may arrive
     * in either order.
     */
    @Override
    public void onCommand(CommandSender sender, Command command, String label, String[] args) {
        //  判断是否是玩家
        Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));


        // 匹配战有准备中的公会时 取消该玩家的准备
        match(player);
        // 季节战有准备中的公会时 取消该玩家的准备
        season(player);
    }

    private void match(Player player) {
        Map<Integer, List<UUID>> pvpPlayerMap = MatchConstants.GUILD_PVP_PREPARATION_MAP;
        // An empty map means no guild is preparing, so this path stays silent instead of sending
        // the not-prepared message.
        if (pvpPlayerMap.size() < 1) {
            return;
        }
        // The guild membership lookup runs off the main thread inside this task.
        new BukkitRunnable() {
            @Override
            public void run() {
                //  查询玩家是否是公会成员
                GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                // A player in no guild cannot be in any preparation list, so they get the
                // not-prepared message.
                if (guildPlayer == null) {
                    MessageApi.sendMessage(player, ConfigUtil.ACTIVITY_CONFIG.getString("matePvpNotPrepareMsg"));
                    return;
                }
                //  获取该公会报名玩家
                List<UUID> uuidList = pvpPlayerMap.get(guildPlayer.getGuildInfoId());
                // A null list means this player's guild has not entered the match, as opposed to
                // having entered with this player missing.
                if(uuidList==null){
                    MessageApi.sendMessage(player, ConfigUtil.ACTIVITY_CONFIG.getString("matePvpNotPrepareMsg"));
                    return;
                }
                // 移除当前玩家
                uuidList.remove(player.getUniqueId());
                // remove(Object) with a UUID deletes by value. The deny message below is sent
                // whether or not the player was actually in the list, since the remove result is
                // ignored.
                pvpPlayerMap.put(guildPlayer.getGuildInfoId(), uuidList);
                MessageApi.sendMessage(player, ConfigUtil.ACTIVITY_CONFIG.getString("matePvpDenyPrepareMsg"));
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
    /**
     *  取消季节战准备
     * @param player 玩家
     */
    private void season(Player player) {
        // This repeats match step for step, but against the season map, so the two battles keep
        // separate preparation state.
        Map<Integer, List<UUID>> pvpPlayerMap = SeasonConstants.GUILD_PVP_PREPARATION_MAP;
        if (pvpPlayerMap.size() < 1) {
            return;
        }
        new BukkitRunnable() {
            @Override
            public void run() {
                //  查询玩家是否是公会成员
                GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                if (guildPlayer == null) {
                    MessageApi.sendMessage(player, ConfigUtil.ACTIVITY_CONFIG.getString("matePvpNotPrepareMsg"));
                    return;
                }
                //  获取该公会报名玩家
                List<UUID> uuidList = pvpPlayerMap.get(guildPlayer.getGuildInfoId());
                // Same not-prepared reply as the match path uses, because both paths read the same
                // config key.
                if(uuidList==null){
                    MessageApi.sendMessage(player, ConfigUtil.ACTIVITY_CONFIG.getString("matePvpNotPrepareMsg"));
                    return;
                }
                // 移除当前玩家
                uuidList.remove(player.getUniqueId());
                // The same list object is written back under the guild id, so other holders of
                // that list see the removal.
                pvpPlayerMap.put(guildPlayer.getGuildInfoId(), uuidList);
                MessageApi.sendMessage(player, ConfigUtil.ACTIVITY_CONFIG.getString("matePvpDenyPrepareMsg"));
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
