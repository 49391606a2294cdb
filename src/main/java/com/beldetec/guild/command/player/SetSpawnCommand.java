/*
 * Handles the "setSpawn" player command, which saves the sender's current position as their
 * guild's spawn point. The sender is resolved to a player on the calling thread. The rest runs in
 * an asynchronous Bukkit task: it loads the guild membership, checks the member's role, and
 * rejects worlds listed in the settings file. It then writes the position and this server's name
 * as JSON through GuildInfoService. SpawnCommand later reads that JSON back and uses the server
 * name to choose between a local teleport and a move to another server.
 */
package com.beldetec.guild.command.player;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.core.JsonUtil;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.param.GuildSpawn;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.List;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class SetSpawnCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return "setSpawn";
    }

    @Override
    public String permission() {
        return "playerGuild.setSpawn";
    }

    @Override
    public void onCommand(CommandSender sender, Command command, String label, String[] args) {

        Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));

        // The database lookup and the update run off the main server thread, and the result is
        // reported to the sender from inside the task.
        new BukkitRunnable() {
            @Override
            public void run() {

                GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                if (guildPlayer == null)
                {
                    sender.sendMessage(BaseUtil.getLangMsg("noGuildMsg"));
                    return;
                }

                // Lower role ids rank higher here: only members whose role id is at most that of
                // GuildRoleEnum.TWO may set the spawn, and every other member gets noPermission.
                if (guildPlayer.getRoleId() > GuildRoleEnum.TWO.getRoleId())
                {
                    sender.sendMessage(BaseUtil.getLangMsg("noPermission"));
                    return;
                }

                // The default "server" is used when the key is missing, and spawnTeleport in
                // SpawnCommand compares against this same default.
                String serverName = ConfigUtil.CONFIG.getString("serverName", "server");
                Location location = player.getLocation();
                String worldName = Objects.requireNonNull(location.getWorld()).getName();
                // An empty or missing setSpawn.noWorld list allows every world, and the world name
                // must match a list entry exactly.
                List<String> noWorldList = ConfigUtil.SETTING_CONFIG.getStringList("setSpawn.noWorld");
                if (CollUtil.isNotEmpty(noWorldList) && noWorldList.contains(worldName))
                {
                    MessageApi.sendMessage(sender, BaseUtil.getLangMsg("noSetSpawn"));
                    return;
                }

                GuildSpawn guildSpawn = new GuildSpawn();
                guildSpawn.setServerName(serverName);
                guildSpawn.setX(location.getX());
                guildSpawn.setY(location.getY());
                guildSpawn.setZ(location.getZ());
                guildSpawn.setYaw(location.getYaw());
                guildSpawn.setPitch(location.getPitch());
                guildSpawn.setWorld(worldName);
                String guildSpawnLocation = JsonUtil.toJson(guildSpawn);
                // Success is judged only by the affected row count, so an update that touches 0
                // rows reports failureMsg.
                int updatedRows = GuildInfoService.getInstance().updateSpawnLocation(guildPlayer.getGuildInfoId(), guildSpawnLocation, null);
                sender.sendMessage(BaseUtil.getLangMsg(updatedRows > 0 ? "succeedMsg" : "failureMsg"));
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
