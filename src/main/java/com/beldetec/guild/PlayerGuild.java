/*
 * Starts and stops the guild plugin on a Bukkit server. onEnable loads configuration, probes
 * optional plugins and records the results in public static fields, then registers commands,
 * listeners, database and channels, starts the timer, and fills GuildConstants.PLAYER_GUILD_MAP
 * for players already online. onDisable closes this plugin's own open inventories, calls
 * LeatherUtil for each player, unregisters the chat channel and closes the SQL manager. The static
 * fields are shared state read through the getters. econ, playerPoints and MULTIVERSE_CORE stay
 * null when their plugin is missing.
 */
package com.beldetec.guild;

import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.TabListEnum;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.hook.PlaceholderUtil;
import com.beldetec.guild.hook.PlayerChatUtil;
import com.beldetec.guild.lib.InitApi;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.SqlManagerUtil;
import com.beldetec.guild.listener.GuildPluginMessageListener;
import com.beldetec.guild.listener.PlayerTaskScheduleEventListener;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildRunTaskTimer;
import com.beldetec.guild.util.LeatherUtil;
import com.beldetec.guild.util.UpUtil;
import com.onarandombox.MultiverseCore.MultiverseCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.milkbowl.vault.economy.Economy;

import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * @description 主类
 **/
public class PlayerGuild extends JavaPlugin {
    public static PlayerGuild INSTANCE;
    /**
     * Each USE_ flag is false until onEnable runs, and true only if its hook check succeeded.
     */
    public static boolean USE_TITLE;
    public static boolean USE_TASK;
    public static boolean USE_RACE;
    public static boolean USE_PAPI;
    public static boolean USE_CHAT;
    public static MultiverseCore MULTIVERSE_CORE;
    public static boolean USE_WORLD_BORDER;
    public static boolean USE_WORLD_EDIT;
    /**
     * Stays null unless Vault is loaded and an Economy provider is registered.
     */
    public static Economy econ;
    /**
     * Stays null unless a plugin named PlayerPoints is loaded.
     */
    public static PlayerPoints playerPoints;

    @Override
    public void onEnable() {
        // Assigned first, so getInstance already returns this plugin during every later startup
        // step.
        INSTANCE = this;
        InitApi initApi = InitApi.getInstance(this);
        ConfigUtil.init();
        loadPlaceholder();
        loadEconomy();
        loadPlayerPoints();
        loadMultiverseCore();
        // BaseUtil.hook gets the plugin name plus a success and a failure message key, and its
        // boolean becomes the matching flag.
        USE_WORLD_BORDER = BaseUtil.hook("WorldBorder", "worldBorderSucceedMsg", "worldBorderFailureMsg");
        USE_TITLE = BaseUtil.hook("PlayerTitle", "playerTitleSucceedMsg", "playerTitleFailureMsg");
        USE_TASK = BaseUtil.hook("PlayerTask", "playerTaskSucceedMsg", "playerTaskFailureMsg");
        USE_RACE = BaseUtil.hook("PlayerRace", "playerRaceSucceedMsg", "playerRaceFailureMsg");
        USE_WORLD_EDIT = BaseUtil.hook("WorldEdit", "worldEditSucceedMsg", "worldEditFailureMsg");
        USE_CHAT = BaseUtil.hook("PlayerChat", "playerChatSucceedMsg", "playerChatFailureMsg");
        // 载入logo
        List<String> logoLineList = Arrays.asList("", "  ____  _                        ____       _ _     _ ", " |  _ \\| | __ _ _   _  ___ _ __ / ___|_   _(_) | __| |", " | |_) | |/ _` | | | |/ _ \\ '__| |  _| | | | | |/ _` |", " |  __/| | (_| | |_| |  __/ |  | |_| | |_| | | | (_| |", " |_|   |_|\\__,_|\\__, |\\___|_|   \\____|\\__,_|_|_|\\__,_|", "                |___/                                 ");
        for (String logoLine : logoLineList) {
            MessageApi.sendConsoleMessage(ChatColor.DARK_AQUA + logoLine);
        }
        // USE_TASK must already be set here. When PlayerTask is absent, the listener class is
        // excluded so initListener does not register it.
        List<String> excludedListenerList = new ArrayList<>();
        if (!USE_TASK) {
            excludedListenerList.add(PlayerTaskScheduleEventListener.class.getName());
        }
        // 载入初始化
        initApi.initCommand("com.beldetec.guild.command")
                .initListener("com.beldetec.guild.listener", excludedListenerList)
                .initClickEvent("com.beldetec.guild.listener.gui")
                .enableSql("com.beldetec.guild.enter")
                .addMetrics(12551)
                .enableBc()
                .checkVersion(ConfigUtil.CONFIG.getBoolean("isCheckUpdate"), "https://api.github.com/repos/example-dev/PlayerGuild/releases/latest");
        // BungeeCord 通道的接收与 /plg 的 tab 补全
        new GuildPluginMessageListener();
        // The raw argument array and its length go to TabListEnum.returnList, which builds the
        // suggestions for /plg.
        getCommand("plg").setTabCompleter((sender, command, alias, args) -> TabListEnum.returnList(args, args.length));
        PlayerChatUtil.regChannel();
        // 启动定时器
        GuildRunTaskTimer.init();
        // 将当前在线玩家缓存到MAP中
        List<String> playerNameList = new ArrayList<>();
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            playerNameList.add(onlinePlayer.getName());
        }
        // With nobody online, as on a fresh server start, the database query is skipped and the
        // map is left untouched.
        if (CollUtil.isNotEmpty(playerNameList)) {
            List<GuildPlayer> guildPlayerList = GuildPlayerService.getInstance().findByPlayerNameList(playerNameList);
            // Groups the rows by player name and keeps the first row of each group. If the result
            // lists two rows for "Steve", only the one that comes first survives.
            Map<String, GuildPlayer> guildPlayerMap = guildPlayerList.stream().collect(Collectors.groupingBy(GuildPlayer::getPlayerName, Collectors.collectingAndThen(Collectors.toList(), value -> value.get(0))));
            for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                GuildPlayer guildPlayer = guildPlayerMap.get(onlinePlayer.getName());
                // Keyed by UUID rather than name. A player with no guild row gets the value null
                // from the lookup.
                GuildConstants.PLAYER_GUILD_MAP.put(onlinePlayer.getUniqueId(), guildPlayer);
            }
        }
        UpUtil.up();
        MessageApi.sendConsoleMessage(ChatColor.GREEN + "已成功载入服务器！");
        MessageApi.sendConsoleMessage(ChatColor.GREEN + "Author:example_dev QQ群:123456789");
    }

    /**
     * Shutdown runs in this order: restore per-player state first, then unregister the channel,
     * then close the SQL manager last.
     */
    @Override
    public void onDisable() {
        // 自己打开的界面，需要自己强制关闭
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            // 判断打开的界面是否是handyInventory界面
            InventoryView openInventory = onlinePlayer.getOpenInventory();
            // Only the top inventory's holder is checked, since that is the container this plugin
            // opens.
            InventoryHolder holder = openInventory.getTopInventory().getHolder();
            if (holder instanceof HandyInventory) {
                onlinePlayer.closeInventory();
            }
            // Runs for every online player, whether or not an inventory was closed above.
            LeatherUtil.getInstance().setPlayerItemStack(onlinePlayer);
        }
        PlayerChatUtil.unRegChannel();
        SqlManagerUtil.getInstance().close();
        MessageApi.sendConsoleMessage("§a已成功卸载！");
        MessageApi.sendConsoleMessage("§aAuthor:example_dev QQ群:123456789");
    }

    public static PlayerGuild getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when loadEconomy found no provider, so callers must check it.
     */
    public static Economy getEconomy() {
        return econ;
    }

    public static PlayerPoints getPlayerPoints() {
        return playerPoints;
    }

    public void loadPlaceholder() {
        // PlaceholderAPI is detected only by its plugin name. When it is present, the expansion is
        // registered here during onEnable.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            USE_PAPI = true;
            new PlaceholderUtil(this).register();
            MessageApi.sendConsoleMessage(BaseUtil.getLangMsg("placeholderAPISucceedMsg"));
            return;
        }
        // USE_PAPI is set explicitly on this branch as well, so the flag always reflects this
        // check.
        USE_PAPI = false;
        MessageApi.sendConsoleMessage(BaseUtil.getLangMsg("placeholderAPIFailureMsg"));
    }

    public void loadEconomy() {
        // Two cases give the same failure message: Vault is missing, or Vault is loaded but no
        // Economy service is registered.
        if (this.getServer().getPluginManager().getPlugin("Vault") == null) {
            MessageApi.sendConsoleMessage(BaseUtil.getLangMsg("vaultFailureMsg"));
            return;
        }
        RegisteredServiceProvider<Economy> rsp = this.getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            MessageApi.sendConsoleMessage(BaseUtil.getLangMsg("vaultFailureMsg"));
            return;
        }
        econ = rsp.getProvider();
        MessageApi.sendConsoleMessage(BaseUtil.getLangMsg("vaultSucceedMsg"));
    }

    private void loadPlayerPoints() {
        if (Bukkit.getPluginManager().getPlugin("PlayerPoints") != null) {
            Plugin plugin = this.getServer().getPluginManager().getPlugin("PlayerPoints");
            // Class.cast throws ClassCastException if the plugin registered under this name is not
            // a PlayerPoints instance.
            playerPoints = PlayerPoints.class.cast(plugin);
            MessageApi.sendConsoleMessage(BaseUtil.getLangMsg("playerPointsSucceedMsg"));
            return;
        }
        MessageApi.sendConsoleMessage(BaseUtil.getLangMsg("playerPointsFailureMsg"));
    }

    public void loadMultiverseCore() {
        // Casting a null lookup gives null, so a missing Multiverse-Core leaves the field null and
        // takes the failure branch.
        MULTIVERSE_CORE = (MultiverseCore) Bukkit.getPluginManager().getPlugin("Multiverse-Core");
        if (MULTIVERSE_CORE != null) {
            MessageApi.sendConsoleMessage(BaseUtil.getLangMsg("multiverseCoreSucceedMsg"));
        } else {
            MessageApi.sendConsoleMessage(BaseUtil.getLangMsg("multiverseCoreFailureMsg"));
        }
    }
}
