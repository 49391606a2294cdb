/*
 * Creates, configures and removes per-guild worlds through Multiverse-Core, and is shared as one
 * lazily built instance. createWorld registers the world and applies its alias, difficulty and PVP
 * setting from world.yml. It then sizes a border from the guild level, applies game rules, stores
 * the spawn point as JSON on the guild record and teleports the creator there. setGuildBorder
 * re-applies the level-based border later. removeWorld moves online members out before deleting
 * the world on the main thread. Most entry points first check that Multiverse-Core is loaded and
 * that the world name is non-empty.
 */
package com.beldetec.guild.hook;

import com.google.gson.Gson;
import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.param.GuildSpawn;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;
import com.onarandombox.MultiverseCore.api.MVWorldManager;
import com.onarandombox.MultiverseCore.api.MultiverseWorld;
import com.wimbli.WorldBorder.Config;

import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import static com.beldetec.guild.PlayerGuild.MULTIVERSE_CORE;
import static com.beldetec.guild.PlayerGuild.USE_WORLD_BORDER;
import static com.beldetec.guild.PlayerGuild.USE_WORLD_EDIT;

public class WorldUtil {

    private WorldUtil() {

    }

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, and JVM class initialization runs that creation once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final WorldUtil INSTANCE = new WorldUtil();
    }

    public static WorldUtil getInstance() {
        return WorldUtil.SingletonHolder.INSTANCE;
    }

    /**
     * Builds the guild's world for the given player; worldName must be non-empty and guildId must
     * resolve to a guild, whose level picks the border size. The steps run in order (register,
     * configure, border, game rules, save spawn, teleport, title, optional WorldEdit build)
     * because each later step reads the world or spawn that earlier steps produced.
     */
    public void createWorld(Player player, Integer guildId, String worldName, String alias) {
        if (MULTIVERSE_CORE == null) {
            MessageApi.sendMessage(player, BaseUtil.getLangMsg("multiverseCoreFailureMsg"));
            return;
        }
        if (StrUtil.isEmpty(worldName)) {
            // An empty name throws instead of messaging the player as the missing-plugin case
            // does.
            throw new RuntimeException("没有世界名字");
        }
        final GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildId);
        // Environment, world type and difficulty are enum constant names; the valueOf calls below
        // throw IllegalArgumentException when a configured name does not match exactly.
        final String environment = ConfigUtil.WORLD_CONFIG.getString("environment");
        final String worldType = ConfigUtil.WORLD_CONFIG.getString("worldType");
        final boolean generateStructures = ConfigUtil.WORLD_CONFIG.getBoolean("generateStructures");
        final String difficulty = ConfigUtil.WORLD_CONFIG.getString("difficulty");
        final boolean pvpMode = ConfigUtil.WORLD_CONFIG.getBoolean("PVPMode");
        final MVWorldManager worldManager = MULTIVERSE_CORE.getMVWorldManager();
        // Seed and generator are passed as null; a false result means the world was not added, and
        // nothing after this point runs.
        boolean worldAdded = worldManager.addWorld(worldName, World.Environment.valueOf(environment), null,
                WorldType.valueOf(worldType),generateStructures , null);
        if (!worldAdded) {
            MessageApi.sendMessage(player, BaseUtil.getLangMsg("multiverseCoreFailureMsg"));
            return;
        }
        final MultiverseWorld guildWorld = worldManager.getMVWorld(worldName);
        guildWorld.setAlias(alias);
        guildWorld.setDifficulty(Difficulty.valueOf(difficulty));
        guildWorld.setPVPMode(pvpMode);
        // This one spawn location feeds the border center, the saved JSON and the teleport, so all
        // three agree.
        final Location spawnLocation =  guildWorld.getSpawnLocation();
        // Border extents come from guildSetting.<level>.x and .z, so a level 3 guild reads
        // guildSetting.3.x; a missing key yields 0, since getInt defaults to 0.
        final int x = ConfigUtil.WORLD_CONFIG.getInt("guildSetting." + guildInfo.getLevel() + ".x");
        final int z = ConfigUtil.WORLD_CONFIG.getInt("guildSetting." + guildInfo.getLevel() + ".z");
        // 设置边境
        setBorder(worldName, x, z, spawnLocation.getX(), spawnLocation.getZ());
        // 设置游戏规则
        setGameRule(worldName);

        // The spawn is saved as a GuildSpawn JSON string that carries serverName from config.yml
        // (default "server"), and it is stored with the world name on the guild record.
        final GuildSpawn guildSpawn = new GuildSpawn();
        guildSpawn.setServerName(ConfigUtil.CONFIG.getString("serverName", "server"));
        guildSpawn.setX(spawnLocation.getX());
        guildSpawn.setY(spawnLocation.getY());
        guildSpawn.setZ(spawnLocation.getZ());
        guildSpawn.setYaw(spawnLocation.getYaw());
        guildSpawn.setPitch(spawnLocation.getPitch());
        // requireNonNull turns a spawn with no world into a NullPointerException here rather than
        // a null world name in the saved JSON.
        guildSpawn.setWorld(Objects.requireNonNull(spawnLocation.getWorld()).getName());
        final String guildSpawnLocation = new Gson().toJson(guildSpawn);
        GuildInfoService.getInstance().updateSpawnLocation(guildId, guildSpawnLocation, worldName);
        // Teleports through the same GuildSpawn that was just saved, so the player lands on the
        // stored coordinates.
        player.teleport(GuildUtil.getLocation(guildSpawn));

        MessageApi.sendTitle(player, guildInfo.getGuildName(), BaseUtil.getLangMsg("welcomeTitle")
                .replace("${player}", player.getName()));

        // The WorldEdit build needs both the hook flag and enable in the WorldEdit config, which
        // counts as true when the key is absent.
        if (USE_WORLD_EDIT && ConfigUtil.WORLD_EDIT_CONFIG.getBoolean("enable", true)) {
            WorldEditUtil.getInstance().create(spawnLocation);
        }
    }

    /**
     * Callers must ensure Multiverse-Core is loaded and the world is registered with it.
     */
    public Location getSpawnLocation(String worldName) {
        final MVWorldManager worldManager = MULTIVERSE_CORE.getMVWorldManager();
        final MultiverseWorld world = worldManager.getMVWorld(worldName);
        return world.getSpawnLocation();
    }

    /**
     * 按 world.yml 的 aliasName 重设公会世界别名
     */
    public void setWorldAlias(String worldName, String guildName) {
        if (MULTIVERSE_CORE == null || StrUtil.isEmpty(worldName)) {
            return;
        }
        final MultiverseWorld world = MULTIVERSE_CORE.getMVWorldManager().getMVWorld(worldName);
        if (world != null) {
            // aliasName defaults to "${guildName}", so an unset key makes the alias the bare guild
            // name; a template "[${guildName}] land" with guild Foo gives "[Foo] land". Worlds
            // unknown to Multiverse are skipped.
            world.setAlias(ConfigUtil.WORLD_CONFIG.getString("aliasName", "${guildName}").replace("${guildName}", guildName));
        }
    }

    /**
     * 删除世界和世界下的玩家
     * @param worldName 公会世界名称
     */
    public void removeWorld(String worldName, List<String> playerNameList) {
        if (MULTIVERSE_CORE == null) {
            return;
        }
        if (StrUtil.isEmpty(worldName)) {
            return;
        }

        // Work is deferred to a main-thread task, and players are sent out first so none remain in
        // the world when Multiverse deletes it; playerNameList must be non-null.
        new BukkitRunnable() {
            @Override
            public void run() {
                for (String playerName : playerNameList) {
                    removePlayerFromWorld(playerName, worldName);
                }
                // 删除世界
                MULTIVERSE_CORE.deleteWorld(worldName);
            }
        }.runTask(PlayerGuild.getInstance());
    }

    /**
     * 从公会世界转移到主城
     * @param playerName 玩家名
     * @param worldName 公会世界名称
     */
    public void removePlayerFromWorld(String playerName, String worldName) {
        if (MULTIVERSE_CORE == null) {
            return;
        }
        if (StrUtil.isEmpty(worldName)) {
            return;
        }
        // Only online players are moved; an offline or unknown name is ignored, and a player
        // standing in any other world is left alone.
        Player player = Bukkit.getPlayer(playerName);
        // 不在线则不转移
        if (player == null || !player.isOnline()) {
            return;
        }
        // The player runs the spawn command themselves, so where they end up depends on whatever
        // handles that command.
        if (player.getWorld().getName().equals(worldName)) {
            // 玩家在公会世界则转移到主城
            player.performCommand("spawn");
        }
    }

    /**
     * Re-applies the level-based border to an existing guild world, using its current Multiverse
     * spawn as the center coordinates.
     */
    public void setGuildBorder(GuildInfo guildInfo) {
        if (MULTIVERSE_CORE == null) {
            return;
        }
        final String worldName = guildInfo.getWorldName();
        if (StrUtil.isEmpty(worldName)) {
            return;
        }
        final MVWorldManager worldManager = MULTIVERSE_CORE.getMVWorldManager();
        final MultiverseWorld guildWorld = worldManager.getMVWorld(worldName);
        final Location spawnLocation =  guildWorld.getSpawnLocation();
        final int x = ConfigUtil.WORLD_CONFIG.getInt("guildSetting." + guildInfo.getLevel() + ".x");
        final int z = ConfigUtil.WORLD_CONFIG.getInt("guildSetting." + guildInfo.getLevel() + ".z");
        // An extent of 0 means there is no guildSetting entry for that level, since getInt returns
        // 0 for a missing key, so the border is left unchanged.
        if (x == 0 || z == 0) {
            MessageApi.sendConsoleDebugMessage("&a超过等级上限，默认不设置");
            return;
        }
        // Only the border change runs in the main-thread task; x, z and the spawn coordinates are
        // read beforehand and captured by the lambda.
        Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> {
            // 设置边境
            setBorder(worldName, x, z, spawnLocation.getX(), spawnLocation.getZ());
        });
    }

    /**
     * 设置边境
     * @param x 边境x
     * @param z 边境z
     */
    private void setBorder(String worldName, int x, int z, double spawnLocationX, double spawnLocationZ) {
        // borderType defaults to WorldBorder and is compared case-insensitively; the WorldBorder
        // plugin is used only when it is also hooked, and otherwise the vanilla border applies.
        final String borderType = ConfigUtil.WORLD_CONFIG.getString("borderType", "WorldBorder");
        // 存在 worldBorder
        if ("WorldBorder".equalsIgnoreCase(borderType) && USE_WORLD_BORDER) {
            // Hands x, z and the spawn coordinates to the WorldBorder plugin and skips the vanilla
            // border entirely.
            Config.setBorder(worldName, x, z, spawnLocationX, spawnLocationZ, false);
            return;
        }
        final World world = Bukkit.getWorld(worldName);
        if (world == null) {
            MessageApi.sendConsoleMessage("设置边境失败,公会世界不存在:" + worldName);
            return;
        }
        // The vanilla border is centered on the world's own spawn and set as a square with side
        // length x blocks, so z has no effect here; a level extent of 1000 gives a 1000-block
        // square.
        world.getWorldBorder().setCenter(world.getSpawnLocation());
        world.getWorldBorder().setSize(x);
    }

    /**
     * 设置游戏规则
     * @param worldName 公会世界名称
     */
    public void setGameRule(String worldName) {
        if (StrUtil.isEmpty(worldName)) {
            return;
        }
        // Game rules are applied only to a world the server currently has loaded; otherwise
        // nothing happens.
        final World world = Bukkit.getWorld(worldName);
        if (world == null) {
            return;
        }
        // Blank entries in either list are skipped; the false list is applied second, so a rule
        // named in both lists ends up false.
        final List<String> gameRuleTrueFlag = ConfigUtil.WORLD_CONFIG.getStringList("gameRule.trueFlag");
        if (CollUtil.isNotEmpty(gameRuleTrueFlag)) {
            for (String gameRule : gameRuleTrueFlag) {
                if (StrUtil.isNotEmpty(gameRule)) {
                    world.setGameRuleValue(gameRule,"true");
                }
            }
        }
        final List<String> gameRuleFalseFlag = ConfigUtil.WORLD_CONFIG.getStringList("gameRule.falseFlag");
        if (CollUtil.isNotEmpty(gameRuleFalseFlag)) {
            for (String gameRule : gameRuleFalseFlag) {
                if (StrUtil.isNotEmpty(gameRule)) {
                    world.setGameRuleValue(gameRule, "false");
                }
            }
        }
    }

}
