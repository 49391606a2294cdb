/*
 * Handles the "spawn" player command, which sends a guild member to their guild's stored spawn
 * point. An asynchronous task loads the member and guild, parses the JSON spawn that
 * SetSpawnCommand wrote, and enforces a cooldown kept in GuildConstants.SPAWN_WAIT_TIME. It then
 * schedules a delayed synchronous task. That task checks the pending-teleport flag in
 * GuildConstants.SPAWN_TP_WAIT_TIME and calls spawnTeleport, which either teleports locally or
 * records a GuildChannel row and connects the player to the spawn's server. Only the local
 * teleport starts the cooldown.
 */
package com.beldetec.guild.command.player;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.enter.GuildChannel;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.core.JsonUtil;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.BcUtil;
import com.beldetec.guild.param.GuildSpawn;
import com.beldetec.guild.service.GuildChannelService;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;

import java.util.Date;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class SpawnCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return "spawn";
    }

    @Override
    public String permission() {
        return "playerGuild.spawn";
    }

    @Override
    public void onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));

        new BukkitRunnable() {
            @Override
            public void run() {

                GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                if (guildPlayer == null) {
                    MessageApi.sendMessage(sender, BaseUtil.getLangMsg("noGuildMsg"));
                    return;
                }


                // The result of findById is used without a null check, so the member's guildInfoId
                // must point to an existing guild.
                GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildPlayer.getGuildInfoId());
                String spawnLocation = guildInfo.getSpawnLocation();
                if (StrUtil.isEmpty(spawnLocation)) {
                    MessageApi.sendMessage(sender, BaseUtil.getLangMsg("noGuildSpawnLocationMsg"));
                    return;
                }

                GuildSpawn guildSpawn = JsonUtil.toBean(spawnLocation, GuildSpawn.class);

                String serverName = ConfigUtil.CONFIG.getString("serverName");
                // When this server has a configured name, a spawn saved without one counts as
                // unset. This read has no default, unlike the one in spawnTeleport, so a missing
                // key skips the check.
                if (StrUtil.isNotEmpty(serverName) && StrUtil.isEmpty(guildSpawn.getServerName()))
                {
                    MessageApi.sendMessage(player, BaseUtil.getLangMsg("noGuildSpawnLocationMsg"));
                    return;
                }

                // 传送前等待时间
                long waitTime = ConfigUtil.CONFIG.getLong("waitTime");
                if (GuildConstants.SPAWN_WAIT_TIME.containsKey(player.getUniqueId())) {
                    // Elapsed whole seconds since the last local teleport, truncated by integer
                    // division. For example, with waitTime 30 and a teleport 12.7 s ago, keepAlive
                    // is 12 and the message shows 18.
                    long keepAlive = (System.currentTimeMillis() - GuildConstants.SPAWN_WAIT_TIME.get(player.getUniqueId())) / 1000;

                    if (keepAlive < waitTime) {
                        String waitTimeMsg = BaseUtil.getLangMsg("waitTime").replace("${waitTime}", (waitTime - keepAlive) + "");
                        MessageApi.sendMessage(player, waitTimeMsg);
                        return;
                    }
                }

                // 传送延迟
                long delayTime = ConfigUtil.CONFIG.getLong("delayTime");
                // The notice is sent only for a positive delay. A delay of 0 still goes through
                // the scheduled task, which then runs on the next tick.
                if (delayTime > 0)
                {
                    String delayTimeMsg = BaseUtil.getLangMsg("delayTime").replace("${delayTime}", delayTime + "");
                    MessageApi.sendMessage(player, delayTimeMsg);
                }

                // Marks a teleport as pending for this player. This class only ever stores false,
                // so the delayed task goes ahead unless the entry has been set to true before it
                // fires.
                GuildConstants.SPAWN_TP_WAIT_TIME.put(player.getUniqueId(), false);
                // Started with runTaskLater, so it runs on the main server thread after delayTime
                // * 20 ticks, at 20 ticks per second; for example, delayTime 3 gives 60 ticks.
                new BukkitRunnable(){
                    @Override
                    public void run() {
                        // A true flag means the teleport was called off. The null check also keeps
                        // a missing entry from being unboxed into a NullPointerException.
                        if (GuildConstants.SPAWN_TP_WAIT_TIME.get(player.getUniqueId()) != null
                                && GuildConstants.SPAWN_TP_WAIT_TIME.get(player.getUniqueId()))
                        {
                            this.cancel();
                            return;
                        }

                        // The flag is removed before teleporting, so a later check finds no
                        // pending teleport for this player.
                        GuildConstants.SPAWN_TP_WAIT_TIME.remove(player.getUniqueId());

                        // 开始传送
                        spawnTeleport(player, guildSpawn, guildInfo.getGuildName());
                    }
                }.runTaskLater(PlayerGuild.getInstance(), delayTime * 20);


            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }

    /**
     * 公会传送点
     */
    private void spawnTeleport(Player player, GuildSpawn guildSpawn, String guildName) {
        // Falls back to "server", the same default SetSpawnCommand writes, so a spawn saved on a
        // server without a configured name compares equal here.
        String serverName = ConfigUtil.CONFIG.getString("serverName", "server");
        // A blank server name in the spawn, or one equal to this server's name ignoring case,
        // means a local teleport; any other name sends the player to that server.
        if (!StrUtil.isEmpty(guildSpawn.getServerName()) && !serverName.equalsIgnoreCase(guildSpawn.getServerName())) {
            GuildChannel guildChannel = new GuildChannel();
            guildChannel.setPlayerName(player.getName());
            guildChannel.setPlayerUuid(player.getUniqueId().toString());
            guildChannel.setGuildName(guildName);
            guildChannel.setTpTime(new Date());
            guildChannel.setServerName(guildSpawn.getServerName());
            // The record holds the player, the target server and the full spawn JSON, and it is
            // added before the connect call is made.
            guildChannel.setSpawnLocation(JsonUtil.toJson(guildSpawn));
            // 公会传送
            GuildChannelService.getInstance().add(guildChannel);
            BcUtil.tpConnect(player, guildSpawn.getServerName());
        } else {
            teleport(player, guildSpawn, guildName);
        }
    }

    /**
     * Callable without a SpawnCommand instance. It moves the player, shows a title with the guild
     * name and the welcome line with ${player} filled in, and starts the cooldown that onCommand
     * checks.
     */
    public static void teleport(Player player, GuildSpawn guildSpawn, String guildName) {
        player.teleport(GuildUtil.getLocation(guildSpawn));

        MessageApi.sendTitle(player, guildName, BaseUtil.getLangMsg("welcomeTitle").replace("${player}", player.getName()));
        // Stored in milliseconds; onCommand divides the difference by 1000 to compare it with
        // waitTime in seconds.
        GuildConstants.SPAWN_WAIT_TIME.put(player.getUniqueId(), System.currentTimeMillis());
    }
}
