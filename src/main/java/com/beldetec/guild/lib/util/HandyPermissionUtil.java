/*
 * Derives a numeric limit from permissions. Each child of a config section is a candidate value,
 * granted through a permission built from the section key and the child name.
 */
package com.beldetec.guild.lib.util;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * 权限数值
 */
public class HandyPermissionUtil {

    /**
     * key 下子节点 c 中玩家拥有 playerGuild.key.c 权限的最大值，没有为 1
     */
    public static Double getDoubleNumber(Player player, FileConfiguration config, String key) {
        ConfigurationSection section = config.getConfigurationSection(key);
        Double max = null;
        if (section != null) {
            for (String child : section.getKeys(false)) {
                if (player.hasPermission("playerGuild." + key + "." + child)) {
                    double value = section.getDouble(child);
                    // Example: key "limit" with children a: 5 and b: 10. A player holding
                    // playerGuild.limit.a and playerGuild.limit.b gets 10.0, and a player holding
                    // neither gets 1.0.
                    max = max == null ? value : Math.max(max, value);
                }
            }
        }
        return max == null ? 1.0 : max;
    }
}
