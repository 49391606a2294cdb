/*
 * Wires up a plugin's commands, listeners, GUI click handlers, database tables, bStats and update
 * check by scanning the plugin's own jar or class directory for classes under a package.
 * getInstance stores the plugin in BaseConstants.PLUGIN, which the other methods read, so it must
 * be called first; the rest return this and can be chained. scan lists and loads class names, and
 * instances creates one object of each concrete implementation through its no-argument
 * constructor. Classes that fail to load or instantiate are reported to the console and skipped,
 * so startup continues.
 */
package com.beldetec.guild.lib;

import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.annotation.TableName;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.api.StorageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.constants.BaseConstants;
import com.beldetec.guild.lib.constants.VersionCheckEnum;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.db.Db;
import com.beldetec.guild.lib.exception.HandyException;
import com.beldetec.guild.lib.expand.adapter.HandySchedulerUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.HandyConfigUtil;
import com.beldetec.guild.lib.util.HandyHttpUtil;
import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

import java.io.File;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 初始化：命令、监听器、GUI 点击、存储等，均从插件自己的类中按包扫描
 */
public class InitApi {
    private static final InitApi INSTANCE = new InitApi();

    private InitApi() {
    }

    /**
     * Overwrites BaseConstants.PLUGIN on every call and returns the same instance each time.
     */
    public static InitApi getInstance(JavaPlugin plugin) {
        BaseConstants.PLUGIN = plugin;
        return INSTANCE;
    }

    /**
     * 为 plugin.yml 的每个命令设置执行器：/plg 子命令 ...，按 args[0] (不区分大小写) 分发
     */
    public InitApi initCommand(String packageName) {
        // Keys are lower-cased with Locale.ROOT, so lookup ignores case whatever the server
        // locale; two handlers with the same command name leave only the last one found.
        Map<String, IHandyCommandEvent> commands = new HashMap<>();
        for (IHandyCommandEvent event : instances(packageName, IHandyCommandEvent.class)) {
            commands.put(event.command().toLowerCase(Locale.ROOT), event);
        }
        // One executor serves every command declared in plugin.yml, and it always returns true, so
        // Bukkit never prints the command's usage text.
        CommandExecutor executor = (sender, cmd, label, args) -> {
            // No arguments counts as an unknown sub-command, so both a bare command and an unknown
            // word get paramFailureMsg.
            IHandyCommandEvent event = args.length == 0 ? null : commands.get(args[0].toLowerCase(Locale.ROOT));
            if (event == null) {
                MessageApi.sendMessage(sender, BaseUtil.getLangMsg("paramFailureMsg"));
                return true;
            }
            // An empty permission means anyone may run the sub-command.
            if (StrUtil.isNotEmpty(event.permission()) && !sender.hasPermission(event.permission())) {
                MessageApi.sendMessage(sender, BaseUtil.getLangMsg("noPermission"));
                return true;
            }
            Runnable run = () -> {
                try {
                    event.onCommand(sender, cmd, label, args);
                } catch (HandyException ignored) {
                    // AssertUtil 已发送消息
                }
            };
            // Async handlers are scheduled through HandySchedulerUtil, so the command returns
            // before the handler finishes.
            if (event.isAsync()) {
                HandySchedulerUtil.runTaskAsynchronously(run);
            } else {
                run.run();
            }
            return true;
        };
        // getCommands may be null when plugin.yml declares no commands, and getCommand may return
        // null; both cases are skipped.
        Map<String, Map<String, Object>> pluginCommands = BaseConstants.PLUGIN.getDescription().getCommands();
        if (pluginCommands != null) {
            for (String name : pluginCommands.keySet()) {
                PluginCommand command = BaseConstants.PLUGIN.getCommand(name);
                if (command != null) {
                    command.setExecutor(executor);
                }
            }
        }
        return this;
    }

    /**
     * 注册带 @HandyListener 的监听器；跳过 excluded 中的类名和要求更高服务器版本的类，无法加载的类跳过
     */
    public InitApi initListener(String packageName, List<String> excluded) {
        int serverVersion = VersionCheckEnum.getEnum().getVersionId();
        for (Class<?> clazz : scan(packageName)) {
            try {
                HandyListener handyListener = clazz.getAnnotation(HandyListener.class);
                // Skipped are classes without the annotation, classes that are not Listeners,
                // excluded fully qualified names and classes whose annotated version is newer than
                // the server, e.g. V_1_13 on a 1.12 server.
                if (handyListener == null || !Listener.class.isAssignableFrom(clazz) || (excluded != null && excluded.contains(clazz.getName()))
                        || handyListener.version().getVersionId() > serverVersion) {
                    continue;
                }
                // Instantiation initialises the class and needs a callable no-argument
                // constructor; any Throwable, including linkage errors from API this server lacks,
                // is caught below.
                Bukkit.getPluginManager().registerEvents((Listener) clazz.getDeclaredConstructor().newInstance(), BaseConstants.PLUGIN);
            } catch (Throwable e) {
                MessageApi.sendConsoleMessage("&e跳过监听器 " + clazz.getName() + ": " + e);
            }
        }
        return this;
    }

    /**
     * 注册 GUI 点击：HandyInventory 的点击全部取消，点在上方格子时交给 guiType 相同的处理器
     */
    public InitApi initClickEvent(String packageName) {
        // Handlers are keyed by guiType, and a duplicate guiType keeps the last one found.
        Map<String, IHandyClickEvent> clickEvents = new HashMap<>();
        for (IHandyClickEvent event : instances(packageName, IHandyClickEvent.class)) {
            clickEvents.put(event.guiType(), event);
        }
        Bukkit.getPluginManager().registerEvents(new ClickListener(clickEvents), BaseConstants.PLUGIN);
        return this;
    }

    /**
     * 读取 storage.yml，连接并为包中 @TableName 实体建表
     */
    public InitApi enableSql(String packageName) {
        // Order matters: storage.yml is loaded into BaseConstants.STORAGE_CONFIG before
        // StorageApi.enableSql reads it, and the connection is open before tables are created.
        BaseConstants.STORAGE_CONFIG = HandyConfigUtil.load("storage.yml");
        StorageApi.enableSql();
        for (Class<?> clazz : scan(packageName)) {
            if (clazz.isAnnotationPresent(TableName.class)) {
                Db.use(clazz).execution().create();
            }
        }
        return this;
    }

    public InitApi addMetrics(int pluginId) {
        // Any Throwable from bStats is logged, so a metrics failure does not stop startup.
        try {
            new Metrics(BaseConstants.PLUGIN, pluginId);
        } catch (Throwable e) {
            MessageApi.sendConsoleMessage("&ebStats: " + e);
        }
        return this;
    }

    public InitApi enableBc() {
        Bukkit.getMessenger().registerOutgoingPluginChannel(BaseConstants.PLUGIN, "BungeeCord");
        return this;
    }

    /**
     * 异步检查新版本，有新版本时在控制台提示
     */
    public void checkVersion(boolean enabled, String url) {
        if (enabled) {
            // The lookup runs asynchronously so the network call does not block the server thread;
            // a null tag prints nothing.
            HandySchedulerUtil.runTaskAsynchronously(() -> {
                String tag = HandyHttpUtil.getNewVersion(url);
                if (tag != null) {
                    MessageApi.sendConsoleMessage("&a" + BaseConstants.PLUGIN.getName() + " 有新版本: " + tag + " (当前: " + BaseConstants.PLUGIN.getDescription().getVersion() + ")");
                }
            });
        }
    }

    /**
     * GUI 点击监听
     */
    public static class ClickListener implements Listener {
        private final Map<String, IHandyClickEvent> clickEvents;

        ClickListener(Map<String, IHandyClickEvent> clickEvents) {
            this.clickEvents = clickEvents;
        }

        @EventHandler
        public void onClick(InventoryClickEvent event) {
            // The check uses the top inventory's holder, so clicks in the player's own inventory
            // below a HandyInventory are cancelled too.
            Inventory top = event.getView().getTopInventory();
            if (!(top.getHolder() instanceof HandyInventory)) {
                return;
            }
            event.setCancelled(true);
            HandyInventory handyInventory = (HandyInventory) top.getHolder();
            IHandyClickEvent clickEvent = clickEvents.get(handyInventory.getGuiType());
            // Only raw slots inside the top inventory reach the handler. With a 54-slot GUI, raw
            // slot 54 is the first player slot and a click outside the window has a negative raw
            // slot; both are cancelled but not dispatched.
            if (clickEvent != null && event.getRawSlot() >= 0 && event.getRawSlot() < top.getSize()) {
                try {
                    clickEvent.rawSlotClick(handyInventory, event);
                } catch (HandyException ignored) {
                    // AssertUtil 已发送消息
                }
            }
        }
    }

    /**
     * 插件代码 (jar 或 classes 目录) 中该包及子包的类，内部类除外
     */
    private static List<Class<?>> scan(String packageName) {
        // The trailing slash keeps the prefix to whole package names, so com.a.gui does not match
        // com.a.guild, while subpackages still match.
        String path = packageName.replace('.', '/') + "/";
        List<String> names = new ArrayList<>();
        try {
            // This is where the plugin class was loaded from: a directory when run from compiled
            // classes, otherwise the jar file.
            File source = new File(BaseConstants.PLUGIN.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
            if (source.isDirectory()) {
                Path root = source.toPath();
                if (Files.isDirectory(root.resolve(path))) {
                    try (Stream<Path> files = Files.walk(root.resolve(path))) {
                        // Paths are made relative to the root and use '/', so they match jar entry
                        // names such as com/x/Foo.class.
                        names.addAll(files.map(p -> root.relativize(p).toString().replace(File.separatorChar, '/')).collect(Collectors.toList()));
                    }
                }
            } else {
                try (JarFile jar = new JarFile(source)) {
                    for (Enumeration<java.util.jar.JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                        names.add(entries.nextElement().getName());
                    }
                }
            }
        } catch (Exception e) {
            MessageApi.sendConsoleMessage("&c无法扫描 " + packageName + ": " + e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            // Names containing '$' are nested or anonymous classes and are left out.
            if (name.startsWith(path) && name.endsWith(".class") && !name.contains("$")) {
                // Dropping the six characters of .class and turning '/' into '.' makes
                // com/x/Foo.class into com.x.Foo.
                String className = name.substring(0, name.length() - 6).replace('/', '.');
                try {
                    // initialize=false loads the class without running its static initialisers, so
                    // scanning alone has no side effects in the scanned classes.
                    classes.add(Class.forName(className, false, BaseConstants.PLUGIN.getClass().getClassLoader()));
                } catch (Throwable e) {
                    MessageApi.sendConsoleMessage("&e跳过 " + className + ": " + e);
                }
            }
        }
        return classes;
    }

    /**
     * 包中实现 type 的具体类各一个实例，无法创建的跳过
     */
    private static <T> List<T> instances(String packageName, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Class<?> clazz : scan(packageName)) {
            if (type.isAssignableFrom(clazz) && !clazz.isInterface() && !Modifier.isAbstract(clazz.getModifiers())) {
                try {
                    list.add(type.cast(clazz.getDeclaredConstructor().newInstance()));
                } catch (Throwable e) {
                    MessageApi.sendConsoleMessage("&e跳过 " + clazz.getName() + ": " + e);
                }
            }
        }
        return list;
    }
}
