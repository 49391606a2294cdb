// Stand-in server file: the plug-in manager (loading by plugin.yml, events, permissions).
package standin;

import java.io.*;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;
import java.util.logging.Level;
import org.bukkit.event.*;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Both loadBuiltins and loadSources build each plug-in through create, which initialises it,
 * routes its logger into Out, registers its permissions and commands and calls onLoad. Only after
 * a whole batch is loaded is each of its plug-ins enabled, in load order.
 */
final class Plugins implements PluginManager {
    private final StandInServer server;
    final List<Plugin> plugins = new CopyOnWriteArrayList<>();
    private final Map<String, Permission> permissions = new LinkedHashMap<>();
    private final List<PluginClassLoader> loaders = new CopyOnWriteArrayList<>();

    Plugins(StandInServer server) {
        this.server = server;
    }

    /** The stand-in plug-ins named in standin/builtin-plugins.txt, created, loaded and enabled in file order. */
    void loadBuiltins() {
        InputStream in = Plugins.class.getClassLoader().getResourceAsStream("standin/builtin-plugins.txt");
        if (in == null) {
            return;
        }
        List<JavaPlugin> loaded = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length < 2 || parts[0].startsWith("#")) {
                    continue;
                }
                try {
                    Class<?> main = Class.forName(parts[1], true, Plugins.class.getClassLoader());
                    JavaPlugin plugin = create(main, new PluginDescriptionFile(parts[0], "stand-in", parts[1]), null, Plugins.class.getClassLoader());
                    if (plugin != null) {
                        loaded.add(plugin);
                    }
                } catch (ClassNotFoundException | LinkageError e) {
                    server.getLogger().warning("Stand-in plug-in " + parts[0] + " skipped: no class " + parts[1]);
                }
            }
        } catch (Exception e) {
            server.getLogger().log(Level.SEVERE, "Could not read standin/builtin-plugins.txt", e);
        }
        for (JavaPlugin plugin : loaded) {
            enablePlugin(plugin);
        }
    }

    /** Plug-in jars or class folders holding plugin.yml: ordered by their dependencies, loaded, then enabled. */
    void loadSources(List<File> sources) {
        Map<String, PluginDescriptionFile> descriptions = new LinkedHashMap<>();
        Map<String, File> files = new LinkedHashMap<>();
        for (File file : sources) {
            try {
                PluginDescriptionFile description;
                if (file.isDirectory()) {
                    try (InputStream in = new FileInputStream(new File(file, "plugin.yml"))) {
                        description = new PluginDescriptionFile(in);
                    }
                } else {
                    try (JarFile jar = new JarFile(file)) {
                        if (jar.getEntry("plugin.yml") == null) {
                            throw new IllegalArgumentException("no plugin.yml");
                        }
                        description = new PluginDescriptionFile(jar.getInputStream(jar.getEntry("plugin.yml")));
                    }
                }
                if (descriptions.containsKey(description.getName()) || getPlugin(description.getName()) != null) {
                    server.getLogger().severe("Ambiguous plugin name '" + description.getName() + "' in " + file);
                    continue;
                }
                descriptions.put(description.getName(), description);
                files.put(description.getName(), file);
            } catch (Exception e) {
                server.getLogger().log(Level.SEVERE, "Could not load '" + file + "': invalid plugin.yml", e);
            }
        }
        Map<String, Set<String>> after = new LinkedHashMap<>();
        for (PluginDescriptionFile description : descriptions.values()) {
            Set<String> before = new LinkedHashSet<>(description.getDepend());
            before.addAll(description.getSoftDepend());
            after.put(description.getName(), before);
        }
        for (PluginDescriptionFile description : descriptions.values()) {
            for (String other : description.getLoadBefore()) {
                if (after.containsKey(other)) {
                    after.get(other).add(description.getName());
                }
            }
        }
        List<JavaPlugin> loaded = new ArrayList<>();
        while (!after.isEmpty()) {
            String next = null;
            for (Map.Entry<String, Set<String>> entry : after.entrySet()) {
                entry.getValue().retainAll(after.keySet());
                if (entry.getValue().isEmpty()) {
                    next = entry.getKey();
                    break;
                }
            }
            if (next == null) {
                next = after.keySet().iterator().next();
                server.getLogger().warning("Circular dependency among " + after.keySet() + "; loading " + next + " first");
            }
            after.remove(next);
            PluginDescriptionFile description = descriptions.get(next);
            List<String> missing = new ArrayList<>();
            for (String depend : description.getDepend()) {
                if (getPlugin(depend) == null) {
                    missing.add(depend);
                }
            }
            if (!missing.isEmpty()) {
                server.getLogger().severe("Could not load '" + files.get(next) + "': Unknown/missing dependency plugins: " + missing);
                continue;
            }
            try {
                PluginClassLoader loader = new PluginClassLoader(files.get(next).toURI().toURL());
                JavaPlugin plugin = create(Class.forName(description.getMain(), true, loader), description, files.get(next), loader);
                if (plugin != null) {
                    loaded.add(plugin);
                    loaders.add(loader);
                }
            } catch (Throwable e) {
                server.getLogger().log(Level.SEVERE, "Could not load '" + files.get(next) + "'", e);
            }
        }
        for (JavaPlugin plugin : loaded) {
            enablePlugin(plugin);
        }
    }

    /** A plug-in jar's loader: its own classes first, then the server's, then those of the other loaded plug-ins. */
    private final class PluginClassLoader extends URLClassLoader {
        PluginClassLoader(URL url) {
            super(new URL[]{url}, Plugins.class.getClassLoader());
        }

        @Override
        public URL getResource(String name) {
            URL url = findResource(name);
            return url != null ? url : super.getResource(name);
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            try {
                return own(name);
            } catch (ClassNotFoundException e) {
                for (PluginClassLoader other : loaders) {
                    try {
                        return other.own(name);
                    } catch (ClassNotFoundException ignored) {
                        // not in that jar either
                    }
                }
                throw e;
            }
        }

        private Class<?> own(String name) throws ClassNotFoundException {
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : super.findClass(name);
            }
        }
    }

    private JavaPlugin create(Class<?> main, PluginDescriptionFile description, File file, ClassLoader loader) {
        JavaPlugin plugin = null;
        try {
            if (!JavaPlugin.class.isAssignableFrom(main)) {
                throw new IllegalArgumentException("main class " + main.getName() + " does not extend JavaPlugin");
            }
            plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
            File dataFolder = new File(server.pluginsFolder(), description.getName());
            plugin.init(server, description, dataFolder, file, loader);
            Out.route(plugin.getLogger(), "[" + description.getName() + "] ");
            for (Permission permission : description.getPermissions()) {
                if (getPermission(permission.getName()) == null) {
                    addPermission(permission);
                }
            }
            // Commands are registered here, when the plug-in loads, whereas Bukkit registers a
            // plug-in's commands when it is enabled.
            for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
                server.registerCommand(plugin, entry.getKey(), entry.getValue());
            }
            plugins.add(plugin);
            plugin.onLoad();
            return plugin;
        } catch (Throwable e) {
            plugins.remove(plugin);
            server.getLogger().log(Level.SEVERE, "Could not load plugin " + description.getName(), e instanceof InvocationTargetException ? e.getCause() : e);
            return null;
        }
    }

    @Override
    public Plugin getPlugin(String name) {
        // Names are matched exactly here, whereas Bukkit also treats spaces in the requested name
        // as underscores.
        for (Plugin plugin : plugins) {
            if (plugin.getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return isPluginEnabled(getPlugin(name));
    }

    @Override
    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && plugins.contains(plugin) && plugin.isEnabled();
    }

    @Override
    public void callEvent(Event event) {
        // Only asynchronous events fired on the main thread are refused; Bukkit also throws when a
        // synchronous event is fired off the main thread, which this stub lets through.
        if (event.isAsynchronous() && server.isPrimaryThread()) {
            throw new IllegalStateException(event.getEventName() + " may only be triggered asynchronously.");
        }
        for (RegisteredListener registration : event.getHandlers().getRegisteredListeners()) {
            if (!registration.getPlugin().isEnabled()) {
                continue;
            }
            try {
                registration.callEvent(event);
            } catch (Throwable ex) {
                Throwable cause = ex instanceof EventException && ex.getCause() != null ? ex.getCause() : ex;
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + registration.getPlugin().getDescription().getFullName(), cause);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Unlike Bukkit, registering listeners for a plug-in that is not enabled does not throw,
        // and an @EventHandler method with the wrong signature is skipped without being logged.
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (final Method method : methods) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.isBridge() || method.isSynthetic() || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            final Class<? extends Event> type = method.getParameterTypes()[0].asSubclass(Event.class);
            method.setAccessible(true);
            EventExecutor executor = (l, event) -> {
                if (!type.isInstance(event)) {
                    return;
                }
                try {
                    method.invoke(l, event);
                } catch (InvocationTargetException e) {
                    throw new EventException(e.getCause());
                } catch (Throwable t) {
                    throw new EventException(t);
                }
            };
            handlerList(type).register(new RegisteredListener(listener, executor, handler.priority(), plugin, handler.ignoreCancelled()));
        }
    }

    static HandlerList handlerList(Class<?> type) {
        for (Class<?> c = type; c != null && Event.class.isAssignableFrom(c); c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod("getHandlerList");
                method.setAccessible(true);
                return (HandlerList) method.invoke(null);
            } catch (NoSuchMethodException ignored) {
                // look at the superclass
            } catch (Exception e) {
                throw new IllegalStateException("Cannot get the handler list of " + type.getName(), e);
            }
        }
        throw new IllegalStateException("Unable to find handler list for event " + type.getName() + ". Static getHandlerList method required!");
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        // No PluginEnableEvent is fired after enabling, unlike Bukkit.
        Out.print("[" + plugin.getName() + "] Enabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable e) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", e);
            disablePlugin(plugin);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        // The clean-up below runs even for a plug-in that is already disabled, whereas Bukkit does
        // it only for an enabled one, and no PluginDisableEvent is fired.
        if (plugin.isEnabled()) {
            Out.print("[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
        }
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable e) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), e);
        }
        server.getScheduler().cancelTasks(plugin);
        server.getServicesManager().unregisterAll(plugin);
        HandlerList.unregisterAll(plugin);
        server.getMessenger().unregisterIncomingPluginChannel(plugin);
        server.getMessenger().unregisterOutgoingPluginChannel(plugin);
    }

    @Override
    public synchronized Permission getPermission(String name) {
        return permissions.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public synchronized void addPermission(Permission perm) {
        String key = perm.getName().toLowerCase(Locale.ROOT);
        if (permissions.containsKey(key)) {
            throw new IllegalArgumentException("The permission " + key + " is already defined!");
        }
        permissions.put(key, perm);
    }
}
