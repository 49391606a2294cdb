// Stand-in for PlayerChat's API (written from PlayerGuild's calls): plug-in channels, members and current channels in memory.
package cn.handyplus.chat.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Every method holds the instance lock: PlayerGuild calls it from async tasks. */
public final class PlayerChatApi {
    private static final PlayerChatApi INSTANCE = new PlayerChatApi();
    /** channel -> owning plug-in name */
    private final Map<String, String> owners = new HashMap<>();
    private final Map<String, Set<UUID>> members = new HashMap<>();
    /** player -> current channel; absent = the default channel */
    private final Map<UUID, String> current = new HashMap<>();

    private PlayerChatApi() {
    }

    public static PlayerChatApi getInstance() {
        return INSTANCE;
    }

    public synchronized boolean regChannel(Plugin plugin, List<String> channels) {
        boolean all = true;
        for (String channel : channels) {
            all &= regChannel(plugin, channel);
        }
        return all;
    }

    /** False when another plug-in owns the channel. */
    public synchronized boolean regChannel(Plugin plugin, String channel) {
        String owner = owners.get(channel);
        if (owner != null && !owner.equals(plugin.getName())) {
            return false;
        }
        owners.put(channel, plugin.getName());
        if (!members.containsKey(channel)) {
            members.put(channel, new HashSet<UUID>());
        }
        return true;
    }

    public synchronized boolean unRegChannel(Plugin plugin) {
        for (String channel : new HashSet<>(owners.keySet())) {
            unRegChannel(plugin, channel);
        }
        return true;
    }

    /** Drops the plug-in's channel; its members go back to the default channel. */
    public synchronized boolean unRegChannel(Plugin plugin, String channel) {
        if (!owns(plugin, channel)) {
            return false;
        }
        owners.remove(channel);
        members.remove(channel);
        current.values().removeIf(channel::equals);
        return true;
    }

    /** False when the plug-in has not registered the channel. */
    public synchronized boolean regPlayerChannel(Plugin plugin, String channel, Player player) {
        if (!owns(plugin, channel)) {
            return false;
        }
        members.get(channel).add(player.getUniqueId());
        return true;
    }

    public synchronized boolean unRegPlayerChannel(Plugin plugin, String channel, Player player) {
        if (!owns(plugin, channel)) {
            return false;
        }
        members.get(channel).remove(player.getUniqueId());
        current.remove(player.getUniqueId(), channel);
        return true;
    }

    /** Makes the channel the player's current one; false unless the player is a member of it. */
    public synchronized boolean setPlayerChannel(Plugin plugin, String channel, Player player) {
        if (!owns(plugin, channel) || !members.get(channel).contains(player.getUniqueId())) {
            return false;
        }
        current.put(player.getUniqueId(), channel);
        return true;
    }

    public synchronized boolean setPlayerChannelToDefault(Player player) {
        current.remove(player.getUniqueId());
        return true;
    }

    private boolean owns(Plugin plugin, String channel) {
        return channel != null && plugin.getName().equals(owners.get(channel));
    }
}
