// Stand-in server file: an in-memory world (game rules, border, chunks, spawn).
package standin;

import java.io.File;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.*;

/**
 * Keeps one world's game rules, border, chunks and spawn in memory only; nothing is generated,
 * saved or read from its folder.
 */
final class StandInWorld implements World {
    private static final String[] RULES = {"announceAdvancements", "true", "commandBlockOutput", "true", "disableElytraMovementCheck", "false",
        "disableRaids", "false", "doDaylightCycle", "true", "doEntityDrops", "true", "doFireTick", "true", "doImmediateRespawn", "false",
        "doInsomnia", "true", "doLimitedCrafting", "false", "doMobLoot", "true", "doMobSpawning", "true", "doPatrolSpawning", "true",
        "doTileDrops", "true", "doTraderSpawning", "true", "doWeatherCycle", "true", "drowningDamage", "true", "fallDamage", "true",
        "fireDamage", "true", "forgiveDeadPlayers", "true", "freezeDamage", "true", "keepInventory", "false", "logAdminCommands", "true",
        "maxCommandChainLength", "65536", "maxEntityCramming", "24", "mobGriefing", "true", "naturalRegeneration", "true",
        "randomTickSpeed", "3", "reducedDebugInfo", "false", "sendCommandFeedback", "true", "showDeathMessages", "true",
        "spawnRadius", "10", "spectatorsGenerateChunks", "true", "universalAnger", "false"};
    private final StandInServer server;
    private final String name;
    private final UUID uid;
    private final Environment environment;
    private final WorldType type;
    private final long seed;
    private final boolean structures;
    private final File folder;
    private final Map<String, String> rules = new LinkedHashMap<>();
    private final Map<Long, StandInChunk> chunks = new ConcurrentHashMap<>();
    private final Border border = new Border();
    private volatile Location spawn;
    private volatile Difficulty difficulty = Difficulty.NORMAL;
    private volatile boolean pvp = true;

    StandInWorld(StandInServer server, WorldCreator creator, File folder) {
        this.server = server;
        this.name = creator.name();
        // Built from the name, so it is the same on every run; a real server keeps a random UID in
        // the world folder.
        this.uid = UUID.nameUUIDFromBytes(("World:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        this.environment = creator.environment();
        this.type = creator.type();
        this.seed = creator.seed();
        this.structures = creator.generateStructures();
        this.folder = folder;
        // A fixed spawn point, not derived from terrain.
        this.spawn = new Location(this, 0.5, 64, 0.5);
        for (int i = 0; i < RULES.length; i += 2) {
            rules.put(RULES[i], RULES[i + 1]);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Location getSpawnLocation() {
        return spawn.clone();
    }

    @Override
    public WorldBorder getWorldBorder() {
        return border;
    }

    @Override
    public synchronized boolean setGameRuleValue(String rule, String value) {
        if (rule == null || value == null || !rules.containsKey(rule)) {
            return false;
        }
        rules.put(rule, value);
        return true;
    }

    @Override
    public synchronized String getGameRuleValue(String rule) {
        return rule == null ? null : rules.get(rule);
    }

    @Override
    public Chunk getChunkAt(Location location) {
        return getChunkAt(location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    @Override
    public Chunk getChunkAt(int x, int z) {
        return chunks.computeIfAbsent(((long) x << 32) ^ (z & 0xFFFFFFFFL), k -> new StandInChunk(x, z));
    }

    @Override
    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    @Override
    public void setPVP(boolean pvp) {
        this.pvp = pvp;
    }

    @Override
    public File getWorldFolder() {
        return folder;
    }

    private final class StandInChunk implements Chunk {
        private final int x;
        private final int z;
        private volatile boolean loaded;

        StandInChunk(int x, int z) {
            this.x = x;
            this.z = z;
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public boolean load() {
            return load(true);
        }

        @Override
        public boolean load(boolean generate) {
            // generate is ignored and this always returns true, while a real server returns false
            // for an ungenerated chunk when generate is false.
            loaded = true;
            return true;
        }
    }

    private final class Border implements WorldBorder {
        private volatile double size = 60000000;
        private volatile double centerX;
        private volatile double centerZ;

        @Override
        public double getSize() {
            return size;
        }

        @Override
        public void setSize(double newSize) {
            size = newSize;
        }

        @Override
        public void setCenter(double x, double z) {
            centerX = x;
            centerZ = z;
        }

        @Override
        public void setCenter(Location location) {
            setCenter(location.getX(), location.getZ());
        }
    }
}
