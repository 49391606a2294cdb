// Stand-in for the Bukkit API: only what PlayerGuild, its helper package and the stand-ins call.
package org.bukkit.configuration;


public interface Configuration extends ConfigurationSection {
    @Override
    void addDefault(String path, Object value);

    Configuration getDefaults();

    ConfigurationOptions options();
}
