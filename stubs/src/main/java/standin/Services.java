// Stand-in server file: the services manager and the plug-in messenger.
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import org.bukkit.entity.Player;
import org.bukkit.plugin.*;
import org.bukkit.plugin.messaging.*;

/**
 * Services and channel registrations are kept in plain lists; send prints the message as one
 * output line, with its payload decoded by payload.
 */
final class Services implements ServicesManager, Messenger {
    private final List<RegisteredServiceProvider<?>> providers = new ArrayList<>();
    private final List<String[]> outgoing = new CopyOnWriteArrayList<>();
    private final List<PluginMessageListenerRegistration> incoming = new CopyOnWriteArrayList<>();

    @Override
    public synchronized <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // No ServiceRegisterEvent is fired here, nor a ServiceUnregisterEvent in unregisterAll,
        // unlike Bukkit.
        providers.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
        Collections.sort(providers);
    }

    @Override
    public synchronized void unregisterAll(Plugin plugin) {
        providers.removeIf(p -> p.getPlugin().equals(plugin));
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Collection<RegisteredServiceProvider<T>> all = getRegistrations(service);
        return all.isEmpty() ? null : all.iterator().next();
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> Collection<RegisteredServiceProvider<T>> getRegistrations(Class<T> service) {
        List<RegisteredServiceProvider<T>> result = new ArrayList<>();
        for (RegisteredServiceProvider<?> provider : providers) {
            if (provider.getService() == service) {
                result.add((RegisteredServiceProvider<T>) provider);
            }
        }
        return result;
    }

    @Override
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        // Channel names are not validated here or on incoming registration, and the same incoming
        // registration can be added twice; Bukkit rejects both.
        if (!isOutgoingChannelRegistered(plugin, channel)) {
            outgoing.add(new String[]{plugin.getName(), channel});
        }
    }

    @Override
    public void unregisterOutgoingPluginChannel(Plugin plugin) {
        outgoing.removeIf(entry -> entry[0].equals(plugin.getName()));
    }

    @Override
    public PluginMessageListenerRegistration registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        PluginMessageListenerRegistration registration = new PluginMessageListenerRegistration(this, plugin, channel, listener);
        incoming.add(registration);
        return registration;
    }

    @Override
    public void unregisterIncomingPluginChannel(Plugin plugin) {
        incoming.removeIf(r -> r.getPlugin().equals(plugin));
    }

    @Override
    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        for (String[] entry : outgoing) {
            if (entry[0].equals(plugin.getName()) && entry[1].equals(channel)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        for (PluginMessageListenerRegistration r : incoming) {
            if (r.getChannel().equals(channel)) {
                try {
                    r.getListener().onPluginMessageReceived(channel, source, message);
                } catch (Throwable t) {
                    r.getPlugin().getLogger().log(Level.SEVERE, "Could not pass incoming plugin message to " + r.getPlugin().getName(), t);
                }
            }
        }
    }

    /** A player's outgoing plug-in message: [NAME] plugin message CHANNEL PAYLOAD. */
    void send(Plugin source, String name, String channel, byte[] message) {
        if (!isOutgoingChannelRegistered(source, channel)) {
            throw new IllegalArgumentException("Plugin " + source.getName() + " has not registered the outgoing channel " + channel);
        }
        Out.print("[" + name + "] plugin message " + channel + " " + payload(message));
    }

    /** The DataOutput UTF strings the bytes hold, space separated, else "<N bytes>". */
    static String payload(byte[] message) {
        List<String> parts = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(message))) {
            while (in.available() > 0) {
                parts.add(in.readUTF());
            }
            return String.join(" ", parts);
        } catch (Exception e) {
            return "<" + message.length + " bytes>";
        }
    }
}
