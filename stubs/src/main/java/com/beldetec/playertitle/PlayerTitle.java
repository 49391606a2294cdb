// Stand-in for the PlayerTitle plug-in (written from PlayerGuild's calls): present so that the hook finds it.
package com.beldetec.playertitle;

import org.bukkit.plugin.java.JavaPlugin;

public class PlayerTitle extends JavaPlugin {
}
