/*
 * Covers the guild spawn command chain and the purchasable guild world on the simulated server,
 * checking chat, player positions, database rows and world state. The spawn test changes shared
 * CONFIG and SETTING_CONFIG values step by step and puts delayTime and waitTime back at its end.
 * The world test first writes a small schematic file so world creation has something to paste. It
 * then follows the world from payment through entry checks to the level-up border and the rename.
 */
package com.beldetec.guild.settings;

import static com.beldetec.guild.util.ConfigUtil.CONFIG;
import static com.beldetec.guild.util.ConfigUtil.CREATE_WORLD_CONFIG;
import static com.beldetec.guild.util.ConfigUtil.SETTING_CONFIG;
import static com.beldetec.guild.util.ConfigUtil.WORLD_CONFIG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import com.onarandombox.MultiverseCore.MultiverseCore;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

/** The guild spawn (delay, cool-down, moving, another server) and the guild world. */
class SpawnWorldTest extends SettingsTestBase {

    @Test
    void spawnIsSetThenReachedWithCooldownDelayAndAcrossServers() throws Exception {
        createGuild("S1", "Oli");
        joinGuild("Pam", "S1", "Oli");
        server.clearOutput();
        // No spawn has been set yet, so spawn reports it missing.
        run("cmd Oli plg spawn");
        expect("[Oli] " + lang("noGuildSpawnLocationMsg"));
        run("cmd Pam plg setSpawn");
        expect("[Pam] " + lang("noPermission"));
        // Listing the current world under setSpawn.noWorld blocks setting the spawn there; naming
        // another world lifts the block.
        SETTING_CONFIG.set("setSpawn.noWorld", List.of("world"));
        run("cmd Oli plg setSpawn");
        expect("[Oli] " + lang("noSetSpawn"));
        SETTING_CONFIG.set("setSpawn.noWorld", List.of("notWorld"));
        // The spawn is stored at x 10, the leader walks to x 50, and spawn brings him back to 10.
        run("move Oli 10 70 10", "cmd Oli plg setSpawn", "move Oli 50 70 50", "cmd Oli plg spawn");
        expect("[Oli] " + lang("succeedMsg"));
        expect("[Oli] " + lang("welcomeTitle").replace("${player}", "Oli"));
        assertEquals(10.0, server.player("Oli").getLocation().getX());
        // A second spawn within the cool-down is refused with the waitTime of 3 seconds.
        run("cmd Oli plg spawn");
        expect("[Oli] " + lang("waitTime").replace("${waitTime}", "3"));

        // a delayed teleport from the home view's button is cancelled by moving
        CONFIG.set("delayTime", 1);
        // Slot 20 of the home view is the spawn button, which honours delayTime.
        run("cmd Pam plg me", "click Pam 20");
        expect("[Pam] " + lang("delayTime").replace("${delayTime}", "1"));
        // Moving during the one-second delay cancels the teleport, so after 1.3 s Pam is still at
        // x 1, where she moved.
        run("move Pam 1 70 1");
        expect("[Pam] " + lang("spawnMove"));
        run("sleep 1300");
        assertEquals(1.0, server.player("Pam").getLocation().getX());
        // Without moving, the delayed teleport fires within the 1.3 s sleep.
        run("cmd Pam plg spawn", "sleep 1300");
        assertEquals(10.0, server.player("Pam").getLocation().getX());
        CONFIG.set("delayTime", 0);

        // a spawn on another server: the hand-off row and BungeeCord Connect
        CONFIG.set("waitTime", 0);
        // Rewriting the stored JSON's "server" value to "lobby" makes the spawn belong to a server
        // name other than this one.
        exec("update guild_info set spawn_location = replace(spawn_location, '\"server\"', '\"lobby\"') where guild_name = 'S1'");
        server.clearOutput();
        run("cmd Oli plg spawn");
        expect("[Oli] plugin message BungeeCord Connect lobby");
        // The hand-off row records the target server for the player.
        assertEquals("lobby", column("select server_name from guild_channel where player_name = 'Oli'").get(0));

        // arriving on this server: the row names this server, the join takes the player to the spawn
        exec("insert into guild_channel (player_name, player_uuid, server_name, guild_name, spawn_location) values ('Pam', 'u', ?, 'S1', ?)",
                CONFIG.getString("serverName"), "{\"serverName\":\"server\",\"world\":\"world\",\"x\":30.0,\"y\":70.0,\"z\":30.0,\"yaw\":0.0,\"pitch\":0.0}");
        run("quit Pam", "join Pam");
        expect("[Pam] " + lang("welcomeTitle").replace("${player}", "Pam"));
        assertEquals(30.0, server.player("Pam").getLocation().getX());
        // The row is consumed on arrival.
        assertEquals(0, count("select count(*) from guild_channel where player_name = 'Pam'"));
        CONFIG.set("waitTime", 3);
    }

    @Test
    void guildWorldIsPaidCreatedEnteredAndKeptForMembers() throws Exception {
        // The paste later reports the size of this file, 3 bytes.
        Files.write(new File(work, "plugins/PlayerGuild/function/guild.schem").toPath(), new byte[]{1, 2, 3});
        createGuild("W1", "Quin");
        joinGuild("Ray", "W1", "Quin");
        join("Sue");
        server.clearOutput();
        run("cmd Ray plg createWorld");
        expect("[Ray] " + lang("noPermission"));
        openSetting("Quin");
        // While no world exists, slot 30 of the setting view opens the world purchase view.
        run("click Quin 30");
        assertTrue(inv("Quin").get(0).contains(text(CREATE_WORLD_CONFIG, "title")));
        server.clearOutput();
        // Slot 16 is refused with notMoneyFailureMsg. Slot 10 pays with points: 130 points drop to
        // 30, a price of 100.
        run("click Quin 16");
        expect("[Quin] " + text(CREATE_WORLD_CONFIG, "notMoneyFailureMsg"));
        run("points Quin 130", "click Quin 10");
        expect("[WorldBorder] Border set for world world_guild/quin_");
        expect("WorldEdit stand-in pasted the clipboard (3 bytes)");
        assertEquals(30, com.beldetec.guild.hook.PlayerPointsUtil.getPlayerPoints(server.player("Quin")));
        String worldName = (String) guild("world_name", "W1");
        World world = server.getWorld(worldName);
        // Creation teleports the buyer into the new world.
        assertEquals(world, server.player("Quin").getWorld());
        assertEquals("true", world.getGameRuleValue("keepInventory"));
        assertEquals("false", world.getGameRuleValue("mobGriefing"));
        // A second purchase is refused once the world exists.
        run("cmd Quin plg createWorld");
        expect("[Quin] " + text(WORLD_CONFIG, "HasBeenCreated"));

        // the world's spawn is the guild spawn; the setting button now teleports there
        run("tp Quin world 5 70 5", "cmd Quin plg spawn");
        assertEquals(world, server.player("Quin").getWorld());
        run("tp Quin world 5 70 5");
        openSetting("Quin");
        // The same setting button now teleports the leader instead of opening the purchase view.
        run("click Quin 30");
        assertEquals(world, server.player("Quin").getWorld());

        // members may enter, others are kept out
        run("tp Ray " + worldName + " 0 64 0", "tp Sue " + worldName + " 0 64 0");
        expect("[Sue] " + lang("noJoinGuildWorld"));
        expect("tp Sue: cancelled");
        assertEquals(world, server.player("Ray").getWorld());
        assertNotEquals(world, server.player("Sue").getWorld());

        // level up: vanilla border as world.yml says; the console rename renames the world's alias
        WORLD_CONFIG.set("borderType", "Minecraft");
        // Ten activity and 100 money fund the level-up, which resizes the world's vanilla border
        // to 200.
        run("plg give guildActive W1 10", "plg give guildMoney W1 100", "cmd Quin plg up");
        assertEquals(200.0, world.getWorldBorder().getSize());
        run("plg adminEditGuildName W1 W2");
        MultiverseCore multiverse = (MultiverseCore) server.getPluginManager().getPlugin("Multiverse-Core");
        // The guild world's alias follows the new guild name, while the world name stays the same.
        assertEquals("W2", multiverse.getMVWorldManager().getMVWorld(worldName).getAlias());
    }
}
