// Stand-in server file: the server (org.bukkit.Server) and the in-process API the tests drive.
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.*;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Runs one main thread that takes queued jobs and ticks the scheduler every 50 ms, and keeps
 * worlds, known and online players, and command labels in memory. Tests call start, then drive the
 * server with run, waitFor, settle and tabComplete, and end it with stop. Console words make
 * players join, quit, chat, die and run commands. These fire Bukkit events through the plug-in
 * manager and print to captured output instead of going over a network.
 */
public final class StandInServer implements Server {
    private final File workDir;
    final Plugins plugins = new Plugins(this);
    final Scheduler scheduler = new Scheduler();
    final Services services = new Services();
    private final Items items = new Items();
    private final Logger logger = Out.route(Logger.getLogger("StandIn"), "");
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> known = new ConcurrentHashMap<>();
    private final List<StandInPlayer> online = new CopyOnWriteArrayList<>();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final LinkedBlockingQueue<Runnable> jobs = new LinkedBlockingQueue<>();
    private final Thread mainThread = new Thread(this::loop, "Server thread");
    private volatile boolean running = true;
    private volatile boolean stopped;
    private final ConsoleCommandSender console = new Console.Sender(this);

    private StandInServer(File workDir) {
        this.workDir = workDir.getAbsoluteFile();
        File folder = new File(this.workDir, "world");
        folder.mkdirs();
        worlds.put("world", new StandInWorld(this, new WorldCreator("world"), folder));
    }

    /** Starts a server in workDir: built-in stand-ins, then the given plug-in jars or class folders (none: workDir/plugins/*.jar). */
    public static StandInServer start(File workDir, File... pluginSources) {
        Out.clear();
        final StandInServer server = new StandInServer(workDir);
        Bukkit.setServer(server);
        server.writeBStatsConfig();
        server.mainThread.start();
        final List<File> sources = new ArrayList<>(Arrays.asList(pluginSources));
        if (sources.isEmpty()) {
            File[] jars = server.pluginsFolder().listFiles((dir, name) -> name.endsWith(".jar"));
            if (jars != null) {
                Arrays.sort(jars);
                sources.addAll(Arrays.asList(jars));
            }
        }
        server.onMain(() -> {
            server.plugins.loadBuiltins();
            server.plugins.loadSources(sources);
            return null;
        });
        Out.print("Done! For help, type \"help\"");
        return server;
    }

    private void writeBStatsConfig() {
        File config = new File(pluginsFolder(), "bStats/config.yml");
        try {
            if (!config.exists()) {
                config.getParentFile().mkdirs();
                Files.write(config.toPath(), ("enabled: false\nserverUuid: " + UUID.randomUUID() + "\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "Could not write " + config, e);
        }
    }

    File pluginsFolder() {
        return new File(workDir, "plugins");
    }

    private void loop() {
        long next = System.nanoTime();
        while (running) {
            try {
                long wait = next - System.nanoTime();
                Runnable job = wait > 0 ? jobs.poll(wait, TimeUnit.NANOSECONDS) : jobs.poll();
                if (job != null) {
                    job.run();
                    continue;
                }
                scheduler.tick();
                next += 50_000_000L;
                if (System.nanoTime() - next > 1_000_000_000L) {
                    next = System.nanoTime();
                }
            } catch (InterruptedException e) {
                return;
            } catch (Throwable t) {
                logger.log(Level.SEVERE, "Error on the main thread", t);
            }
        }
    }

    /** Runs the job on the main thread and waits for it. */
    <T> T onMain(Callable<T> job) {
        if (isPrimaryThread()) {
            try {
                return job.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        if (!running) {
            throw new IllegalStateException("The server is stopped");
        }
        FutureTask<T> task = new FutureTask<>(job);
        jobs.add(task);
        try {
            return task.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        }
    }

    // ---- the in-process API ----

    /** One console line, as typed on standard input; returns when the main thread has finished it. */
    public void run(String consoleLine) {
        String line = consoleLine.trim();
        String[] words = line.split("\\s+");
        if (line.isEmpty()) {
            return;
        }
        if (words[0].equalsIgnoreCase("stop")) {
            stop();
        } else if (words[0].equalsIgnoreCase("sleep")) {
            try {
                Thread.sleep(words.length > 1 ? Long.parseLong(words[1]) : 0);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (NumberFormatException e) {
                Out.print("usage: sleep MS");
            }
        } else {
            onMain(() -> {
                try {
                    Console.run(this, line);
                } catch (Throwable t) {
                    logger.log(Level.SEVERE, "Error running console line: " + line, t);
                }
                return null;
            });
        }
    }

    public List<String> lines() {
        return Out.lines();
    }

    public void clearOutput() {
        Out.clear();
    }

    /** The first line printed since the last clearOutput that contains fragment; waits up to timeoutMs, else AssertionError. */
    public String waitFor(String fragment, long timeoutMs) {
        return Out.waitFor(fragment, timeoutMs);
    }

    /** Waits (up to ~10 s) until no one-shot async task runs or waits and no one-shot sync task is due within 5 ticks. */
    public void settle() {
        long end = System.currentTimeMillis() + 10_000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 3) {
            boolean busy = scheduler.busy(5) || !jobs.isEmpty();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The completions the command's tab completer gives for the line (label and arguments), run on the main thread. */
    public List<String> tabComplete(final CommandSender sender, String commandLine) {
        final String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        return onMain(() -> {
            int space = line.indexOf(' ');
            PluginCommand command = space < 0 ? null : commands.get(line.substring(0, space).toLowerCase(Locale.ENGLISH));
            if (command == null) {
                return new ArrayList<String>();
            }
            return command.tabComplete(sender, line.substring(0, space), line.substring(space + 1).split(" ", -1));
        });
    }

    /** An online player, or null. */
    public Player player(String name) {
        return getPlayerExact(name);
    }

    /** Disables the plug-ins (reverse order) and stops the threads; does not exit the JVM. */
    public void stop() {
        synchronized (this) {
            if (stopped) {
                return;
            }
            stopped = true;
        }
        try {
            onMain(() -> {
                List<Plugin> list = new ArrayList<>(plugins.plugins);
                Collections.reverse(list);
                for (Plugin plugin : list) {
                    if (plugin.isEnabled()) {
                        plugins.disablePlugin(plugin);
                    }
                }
                running = false;
                return null;
            });
        } finally {
            running = false;
            if (!isPrimaryThread()) {
                try {
                    mainThread.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            scheduler.shutdown();
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    // ---- what the console words and players use ----

    StandInPlayer known(String name) {
        return known.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new StandInPlayer(this, name, null));
    }

    StandInPlayer online(String name) {
        for (StandInPlayer player : online) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    World defaultWorld() {
        return getWorlds().get(0);
    }

    /**
     * Only PlayerJoinEvent is fired here; the pre-login and login events that a real server raises
     * before a join never happen.
     */
    void join(String name) {
        StandInPlayer player = known(name);
        if (player.online) {
            Out.print(name + " is already online");
            return;
        }
        if (player.getLocation() == null || !getWorlds().contains(player.getWorld())) {
            player.setLocation(defaultWorld().getSpawnLocation());
        }
        player.online = true;
        online.add(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, player.getName() + " joined the game");
        plugins.callEvent(event);
        player.played = true;
        if (player.online && event.getJoinMessage() != null && !event.getJoinMessage().isEmpty()) {
            Out.print(Out.plain(event.getJoinMessage()));
        }
    }

    void quit(StandInPlayer player, String leaveMessage) {
        player.closeInventory();
        PlayerQuitEvent event = new PlayerQuitEvent(player, leaveMessage);
        plugins.callEvent(event);
        player.online = false;
        online.remove(player);
        if (event.getQuitMessage() != null && !event.getQuitMessage().isEmpty()) {
            Out.print(Out.plain(event.getQuitMessage()));
        }
    }

    boolean hasPermission(StandInPlayer player, String node) {
        if (node == null) {
            return false;
        }
        if (player.perms.contains(node.toLowerCase(Locale.ROOT))) {
            return true;
        }
        Permission permission = plugins.getPermission(node);
        return permission == null ? player.isOp() : permission.getDefault().getValue(player.isOp());
    }

    /** A player types /command: the preprocess event, then the command unless it is cancelled. */
    void playerCommand(StandInPlayer player, String message) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
        plugins.callEvent(event);
        if (!event.isCancelled()) {
            String command = event.getMessage();
            dispatchCommand(player, command.startsWith("/") ? command.substring(1) : command);
        }
    }

    /** A player chats: the chat event, then the formatted line to every recipient and the console. */
    void chat(StandInPlayer player, String message, boolean async) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(async, player, message, new LinkedHashSet<Player>(online));
        plugins.callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        String text = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
        Out.print(Out.plain(text));
        for (Player recipient : event.getRecipients()) {
            recipient.sendMessage(text);
        }
    }

    /** Death: health 0, the killer, PlayerDeathEvent (drops unless keepInventory); the player stays dead until respawn. */
    void die(StandInPlayer player, Player killer) {
        // Unlike a real server, the death message is always "<name> died" and dropped experience
        // is 0. The drops list is never spawned into the world, and the showDeathMessages rule is
        // not checked before broadcasting.
        player.killer = killer;
        player.state(0, true);
        boolean keep = Boolean.parseBoolean(player.getWorld().getGameRuleValue("keepInventory"));
        List<ItemStack> drops = new ArrayList<>();
        if (!keep) {
            for (ItemStack item : player.getInventory().getContents()) {
                if (item != null) {
                    drops.add(item.clone());
                }
            }
        }
        PlayerDeathEvent event = new PlayerDeathEvent(player, drops, 0, player.getName() + " died");
        event.setKeepInventory(keep);
        plugins.callEvent(event);
        if (!event.getKeepInventory()) {
            player.getInventory().clear();
        }
        if (event.getDeathMessage() != null && !event.getDeathMessage().isEmpty()) {
            broadcastMessage(event.getDeathMessage());
        }
    }

    void registerCommand(Plugin plugin, String name, Map<String, Object> values) {
        PluginCommand command = new PluginCommand(name, plugin);
        List<String> aliases = new ArrayList<>();
        Object raw = values.get("aliases");
        if (raw instanceof Iterable) {
            for (Object alias : (Iterable<?>) raw) {
                aliases.add(alias.toString());
            }
        } else if (raw != null) {
            aliases.add(raw.toString());
        }
        command.setAliases(aliases);
        command.setDescription(values.get("description") == null ? "" : values.get("description").toString());
        command.setUsage(values.get("usage") == null ? "" : values.get("usage").toString());
        command.setPermission(values.get("permission") == null ? null : values.get("permission").toString());
        if (values.get("permission-message") != null) {
            command.setPermissionMessage(values.get("permission-message").toString());
        }
        String prefix = plugin.getName().toLowerCase(Locale.ENGLISH) + ":";
        List<String> labels = new ArrayList<>(aliases);
        labels.add(0, name);
        for (String label : labels) {
            label = label.toLowerCase(Locale.ENGLISH);
            commands.putIfAbsent(label, command);
            commands.put(prefix + label, command);
        }
    }

    // ---- org.bukkit.Server ----

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "StandIn (MC: 1.20.4)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.20.4-R0.1-SNAPSHOT";
    }

    @Override
    public boolean getOnlineMode() {
        // Always false here, while a real server reports its configured online mode.
        return false;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // Returns a snapshot copy, while a real server returns a live read-only view that follows
        // later joins and quits.
        return Collections.unmodifiableList(new ArrayList<>(online));
    }

    @Override
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) {
            return found;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        int delta = Integer.MAX_VALUE;
        for (StandInPlayer player : online) {
            if (player.getName().toLowerCase(Locale.ROOT).startsWith(lower) && player.getName().length() - lower.length() < delta) {
                found = player;
                delta = player.getName().length() - lower.length();
            }
        }
        return found;
    }

    @Override
    public Player getPlayerExact(String name) {
        return name == null ? null : online(name);
    }

    @Override
    public Player getPlayer(UUID id) {
        for (StandInPlayer player : online) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (StandInPlayer player : known.values()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return new StandInPlayer(this, null, id);
    }

    @Override
    @Deprecated
    public OfflinePlayer getOfflinePlayer(String name) {
        return known(name);
    }

    @Override
    public Set<OfflinePlayer> getOperators() {
        Set<OfflinePlayer> result = new HashSet<>();
        for (StandInPlayer player : known.values()) {
            if (player.isOp()) {
                result.add(player);
            }
        }
        return result;
    }

    @Override
    public synchronized World getWorld(String name) {
        // The lookup is case-sensitive here. A real server lower-cases world names, so "World"
        // finds "world" there but not here.
        return worlds.get(name);
    }

    @Override
    public synchronized List<World> getWorlds() {
        return new ArrayList<World>(worlds.values());
    }

    @Override
    public synchronized World createWorld(WorldCreator creator) {
        // No WorldInitEvent or WorldLoadEvent is fired here, unlike a real server.
        StandInWorld world = worlds.get(creator.name());
        if (world == null) {
            File folder = new File(workDir, creator.name());
            folder.mkdirs();
            world = new StandInWorld(this, creator, folder);
            worlds.put(creator.name(), world);
        }
        return world;
    }

    @Override
    public boolean unloadWorld(World world, boolean save) {
        synchronized (this) {
            // save is ignored and no WorldUnloadEvent is fired. Online players in the world are
            // moved to the default spawn and the unload succeeds, while a real server refuses to
            // unload a world that still has players in it.
            if (world == null || world == defaultWorld() || worlds.remove(world.getName()) == null) {
                return false;
            }
        }
        for (StandInPlayer player : online) {
            if (player.getWorld() == world) {
                player.setLocation(defaultWorld().getSpawnLocation());
            }
        }
        return true;
    }

    @Override
    public PluginManager getPluginManager() {
        return plugins;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ServicesManager getServicesManager() {
        return services;
    }

    @Override
    public Messenger getMessenger() {
        return services;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = parts.length == 0 ? null : commands.get(parts[0].toLowerCase(Locale.ENGLISH));
        if (command == null) {
            sender.sendMessage(sender instanceof Player ? "Unknown command. Type \"/help\" for help." : "Unknown command. Type \"help\" for help.");
            return false;
        }
        try {
            command.execute(sender, parts[0].toLowerCase(Locale.ENGLISH), Arrays.copyOfRange(parts, 1, parts.length));
        } catch (CommandException e) {
            sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
            logger.log(Level.SEVERE, "Error occurred while executing " + commandLine + " (" + sender.getName() + ")",
                    e.getCause() != null ? e.getCause() : e);
        }
        return true;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ENGLISH));
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        }
        return new Inventories.Chest(owner, size, title == null ? InventoryType.CHEST.getDefaultTitle() : title, InventoryType.CHEST);
    }

    @Override
    public ItemFactory getItemFactory() {
        return items;
    }

    @Override
    public int broadcastMessage(String message) {
        // Every online player gets the message. The bukkit.broadcast.user permission, which a real
        // server's broadcast requires, is not checked.
        Out.print(Out.plain(message));
        for (Player player : online) {
            player.sendMessage(message);
        }
        return online.size();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        // The channel is not checked against the messenger's registered outgoing channels, which a
        // real server validates before sending.
        for (Player player : online) {
            player.sendPluginMessage(source, channel, message);
        }
    }
}
