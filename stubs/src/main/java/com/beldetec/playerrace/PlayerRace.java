// Stand-in for the PlayerRace plug-in (written from PlayerGuild's calls): present so that the hook finds it.
package com.beldetec.playerrace;

import org.bukkit.plugin.java.JavaPlugin;

public class PlayerRace extends JavaPlugin {
}
