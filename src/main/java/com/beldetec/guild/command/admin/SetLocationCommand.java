/*
 * Saves the admin's current position as a named spawn point of a guild battle arena, in the form
 * setLocation <type> <name> <spawnName>. The activity type is validated and the location captured
 * on the calling thread. An async task finds the arena row by name and type and creates it if it
 * is missing. It then adds a spawn row with coordinates, rotation and world name, linked to the
 * arena id, and confirms with a config template.
 */
package com.beldetec.guild.command.admin;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuildActivityType;
import com.beldetec.guild.enter.GuildPvpLocation;
import com.beldetec.guild.enter.GuildSpawnPvpLocation;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildPvpLocationService;
import com.beldetec.guild.service.GuildSpawnPvpLocationService;
import com.beldetec.guild.util.ConfigUtil;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @Description : 工会比赛设置位置命令
 */
public class SetLocationCommand implements IHandyCommandEvent {
    @Override
    public String command() {
        return "setLocation";
    }

    @Override
    public String permission() {
        return "playerGuild.setLocation";
    }

    /**
     * 命令事件
     *
     * @param sender  执行命令人
     * @param command 命令主命令
     * @param label   命令标签
     * @param args    命令参数
     */
    @Override
    public void onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Three arguments must follow the subcommand: activity type, arena name and spawn name,
        // for example "setLocation <type> arena1 red".
        AssertUtil.notTrue(args.length < 4, sender, BaseUtil.getLangMsg("paramFailureMsg"));
        GuildActivityType activityType = GuildActivityType.getType(args[1]);
        AssertUtil.notNull(activityType, sender, BaseUtil.getLangMsg("typeFailureMsg"));
        // The stored type string comes from the enum, not from the raw argument.
        String type = activityType.getType();
        Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
        String name = args[2];
        String spawnName = args[3];
        // The location is captured before the async task, so it records where the player stood
        // when the command was run.
        Location location = player.getLocation();
        new BukkitRunnable() {
            @Override
            public void run() {
                GuildPvpLocation guildPvpLocation = GuildPvpLocationService.getInstance().findByNameAndType(name, type);
                int id;
                // A new arena row is inserted only when no row matches both name and type.
                // Repeated commands reuse its id and add more spawns to it.
                if (guildPvpLocation == null) {
                    guildPvpLocation = new GuildPvpLocation();
                    guildPvpLocation.setName(name);
                    guildPvpLocation.setType(type);
                    id = GuildPvpLocationService.getInstance().add(guildPvpLocation);
                } else {
                    id = guildPvpLocation.getId();
                }
                // Each call adds a spawn row; no existing spawn with the same name is looked up or
                // replaced.
                GuildSpawnPvpLocation guildSpawnPvpLocation = new GuildSpawnPvpLocation();
                guildSpawnPvpLocation.setGuildPvpLocationId(id);
                guildSpawnPvpLocation.setSpawnName(spawnName);
                guildSpawnPvpLocation.setX(location.getX());
                guildSpawnPvpLocation.setY(location.getY());
                guildSpawnPvpLocation.setZ(location.getZ());
                guildSpawnPvpLocation.setYaw(location.getYaw());
                guildSpawnPvpLocation.setPitch(location.getPitch());
                // A location with no world stores null as the world name.
                guildSpawnPvpLocation.setWorld(location.getWorld() != null ? location.getWorld().getName() : null);
                GuildSpawnPvpLocationService.getInstance().add(guildSpawnPvpLocation);
                // The template falls back to "${name}" when the key is missing, and both
                // placeholders are replaced. For example, "Set ${spawnName} in ${name}" becomes
                // "Set red in arena1".
                String pvpLocation = ConfigUtil.PVP_LOCATION_CONFIG.getString("pvpLocation","${name}");
                MessageApi.sendMessage(player, pvpLocation.replace("${name}", name)
                        .replace("${spawnName}", spawnName)
                );
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
