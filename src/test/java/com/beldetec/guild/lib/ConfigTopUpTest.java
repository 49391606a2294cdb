/*
 * Writes a world.yml holding only four keys into a temporary plugin folder and starts
 * StandInServer on it, whose startup tops the file up. The test then reads the file as text and as
 * YAML: a missing key must appear under its comment, a user value must survive, and a default list
 * must be added. stop runs in finally, so a failed assertion does not leave the server running.
 */
package com.beldetec.guild.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldetec.guild.PlayerGuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/** ConfigUtil.upConfig tops up a user's file with the missing keys and their comments, and keeps the user's values. */
class ConfigTopUpTest {

    @Test
    void missingKeysAreWrittenWithCommentsAndUserValuesKept(@TempDir Path work) throws Exception {
        Path world = work.resolve("plugins/PlayerGuild/function/world.yml");
        Files.createDirectories(world.getParent());
        Files.write(world, List.of("environment: NORMAL", "worldType: NORMAL", "difficulty: NORMAL", "aliasName: 'guild ${guildName}'"));
        // This is where the compiled plugin classes live, so the server loads the plugin from the
        // build output.
        File classes = new File(PlayerGuild.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        StandInServer server = StandInServer.start(work.toFile(), classes);
        try {
            String text = new String(Files.readAllBytes(world), StandardCharsets.UTF_8);
            // The comment must sit on the line directly above borderType.
            assertTrue(text.contains("# 公会世界边境设置选择 类型: Minecraft 原版边境  WorldBorder 依赖插件\nborderType: WorldBorder"), text);
            YamlConfiguration saved = YamlConfiguration.loadConfiguration(world.toFile());
            assertEquals("guild ${guildName}", saved.getString("aliasName"));
            // The user's file had no gameRule section, so this list comes from the defaults.
            assertEquals(List.of("keepInventory"), saved.getStringList("gameRule.trueFlag"));
        } finally {
            server.stop();
        }
    }
}
