// Stand-in for the PlayerChat plug-in (written from PlayerGuild's calls): present on the server; channels live in PlayerChatApi.
package cn.handyplus.chat;

import org.bukkit.plugin.java.JavaPlugin;

public class PlayerChat extends JavaPlugin {
}
