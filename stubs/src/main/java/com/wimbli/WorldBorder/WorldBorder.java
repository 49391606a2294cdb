// Stand-in for the WorldBorder plug-in: present so that the hook finds it; borders live in Config.
package com.wimbli.WorldBorder;

import org.bukkit.plugin.java.JavaPlugin;

public class WorldBorder extends JavaPlugin {
}
