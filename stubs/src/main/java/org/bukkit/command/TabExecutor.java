// Stand-in for the Bukkit API: only what PlayerGuild, its helper package and the stand-ins call.
package org.bukkit.command;

public interface TabExecutor extends TabCompleter, CommandExecutor {
}
