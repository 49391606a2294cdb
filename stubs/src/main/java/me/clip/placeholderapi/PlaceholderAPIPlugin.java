// Stand-in for the PlaceholderAPI plug-in: present so that the hook finds it; expansions live in PlaceholderAPI.
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
}
