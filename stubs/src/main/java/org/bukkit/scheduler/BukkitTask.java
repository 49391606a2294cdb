// Stand-in for the Bukkit API: only what PlayerGuild, its helper package and the stand-ins call.
package org.bukkit.scheduler;


public interface BukkitTask {
    int getTaskId();
}
