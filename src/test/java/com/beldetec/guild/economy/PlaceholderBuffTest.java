/*
 * Checks the plug-in's PlaceholderAPI keys one by one, another expansion's placeholders inside
 * GUIs, create commands and chat formats, and guild potion buffs on join. The first test seeds
 * money, activity and PvP log rows so that each key has a known value, and it ties the key count
 * to PapiHandleEnum. The second edits the shared create, view and main configs at run time and
 * empties the create command afterwards. The third inserts buff rows directly and watches both the
 * buff event and the player's effects.
 */
package com.beldetec.guild.economy;

import static com.beldetec.guild.util.ConfigUtil.CONFIG;
import static com.beldetec.guild.util.ConfigUtil.CREATE_CONFIG;
import static com.beldetec.guild.util.ConfigUtil.VIEW_CONFIG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.PapiHandleEnum;
import com.beldetec.guild.event.GuildBuffEvent;
import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** %playerGuild_<key>% placeholders, other plug-ins' placeholders in GUIs, create commands and chat, and guild buffs. */
class PlaceholderBuffTest extends EconomyTestBase {

    @Test
    void everyPlaceholderKeyAnswers() throws Exception {
        createGuild("P1", "Pat");
        join("Nia");
        // Guild money is set to 40, and the 6 activity given shows in both prosperity keys. Pat's
        // own money becomes 12.
        run("plg set guildMoney P1 40", "plg give guildActive P1 6", "plg give player Pat 12");
        long id = guild("id", "P1");
        // Two PvP rows give kill 3 + 2 = 5 and die 1 + 4 = 5, and the season log row gives rank 2.
        exec("insert into guild_pvp_player_log (guild_pvp_log_id, guild_info_id, guild_info_name, player_name, player_uuid, kill, die)"
                + " values (1, ?, 'P1', 'Pat', 'x', 3, 1), (2, ?, 'P1', 'Pat', 'x', 2, 4)", id, id);
        exec("insert into guild_pvp_log (guild_info_id, type, season, rank) values (?, 'season', 1, 2)", id);
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("name", "P1");
        expected.put("show_name", "[P1]");
        expected.put("money", "12");
        expected.put("role", "会长");
        expected.put("guild_count", String.valueOf(count("select count(*) from guild_info")));
        expected.put("kill", "5");
        expected.put("die", "5");
        expected.put("guild_season_rank", "2");
        expected.put("guild_logo", "APPLE");
        expected.put("guild_level", "1");
        // Nia is online but outside the guild, so the member count stays 1 of a cap of 10.
        expected.put("guild_member_count", "1");
        expected.put("guild_member_max_count", "10");
        expected.put("guild_money", "40");
        expected.put("guild_prosperity_degree", "6");
        expected.put("guild_month_prosperity_degree", "6");
        // The map must hold one entry per PapiHandleEnum value, so a key added without an
        // expectation here fails the test.
        assertEquals(PapiHandleEnum.values().length, expected.size());
        Player pat = server.player("Pat");
        for (Map.Entry<String, String> key : expected.entrySet()) {
            // § colour codes are stripped before comparing.
            String value = PlaceholderAPI.setPlaceholders(pat, "%playerGuild_" + key.getKey() + "%").replaceAll("§.", "");
            assertEquals(key.getValue(), value, key.getKey());
        }
        // a player without a guild
        Player nia = server.player("Nia");
        // Without a guild, name falls back to the default in the main config, role to the role.not
        // text, and money to 0.
        assertEquals(text(CONFIG, "default") + " " + lang("role.not") + " 0",
                PlaceholderAPI.setPlaceholders(nia, "%playerGuild_name% %playerGuild_role% %playerGuild_money%").replaceAll("§.", ""));
    }

    @Test
    void otherPlaceholdersInGuiCreateCommandsAndChat() throws Exception {
        // An expansion with the identifier rank answers any of its placeholders with VIP- plus the
        // player name, so %rank_of% becomes VIP-Quin.
        new PlaceholderExpansion() {
            public String getIdentifier() {
                return "rank";
            }

            public String getAuthor() {
                return "test";
            }

            public String getVersion() {
                return "1";
            }

            @Override
            public String onRequest(OfflinePlayer player, String params) {
                return "VIP-" + player.getName();
            }
        }.register();
        // The create command runs with %playerGuild_name% filled in, so founding Q1 credits Q1
        // with 9. The finally block empties the command so guilds created later are not paid.
        CREATE_CONFIG.set("command", List.of("plg give guildMoney %playerGuild_name% 9"));
        VIEW_CONFIG.set("title", "&0%rank_of% view");
        VIEW_CONFIG.set("menu.lore", List.of("&7%rank_of% in %playerGuild_name%"));
        try {
            createGuild("Q1", "Quin");
        } finally {
            CREATE_CONFIG.set("command", List.of());
        }
        assertEquals(9, guild("money", "Q1"));
        run("cmd Quin plg me");
        List<String> view = inv("Quin");
        // The title and the lore line show both placeholder sets resolved, and slot 4 holds the
        // guild's APPLE logo.
        assertTrue(view.get(0).equals("inventory Quin: VIP-Quin view (54)") && view.contains("  4 APPLE x1 Q1 | VIP-Quin in Q1"), view.toString());

        // EssentialsChat puts {placeholders} in the chat format
        server.getPluginManager().registerEvents(new Listener() {
            // With essChat on, the braces in this format are replaced by the guild name, giving
            // [Q1] before the player name.
            @EventHandler(priority = EventPriority.LOW)
            public void on(AsyncPlayerChatEvent event) {
                event.setFormat("[{playerGuild_name}] <%1$s> %2$s");
            }
        }, PlayerGuild.getInstance());
        CONFIG.set("essChat", true);
        server.clearOutput();
        run("chat Quin hi");
        expect("[Quin] [Q1] <Quin> hi");
    }

    @Test
    void guildBuffsAtJoinAndRemovedOnDissolution() throws Exception {
        createGuild("F1", "Fay");
        // One valid effect and one unknown effect: the event lists both buffs, but only SPEED
        // becomes a potion effect.
        exec("insert into guild_buff (guild_info_id, buff_type, level) select id, 'SPEED', 2 from guild_info where guild_name = 'F1'");
        exec("insert into guild_buff (guild_info_id, buff_type, level) select id, 'NO_SUCH_EFFECT', 1 from guild_info where guild_name = 'F1'");
        List<GuildBuffEvent> events = new CopyOnWriteArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(GuildBuffEvent event) {
                events.add(event);
            }
        }, PlayerGuild.getInstance());
        // Rejoining after the listener is registered makes the join apply the buffs, and exactly
        // one event fires.
        run("quit Fay", "join Fay");
        assertEquals(1, events.size());
        assertEquals(2, events.get(0).getBuffList().size());
        Player fay = server.player("Fay");
        assertEquals(1, fay.getActivePotionEffects().size());
        // Amplifiers count from 0, so buff level 2 shows as amplifier 1.
        assertEquals(1, fay.getActivePotionEffects().iterator().next().getAmplifier());
        assertTrue(fay.hasPotionEffect(PotionEffectType.SPEED));
        // Dissolving the guild removes the effect from its online member.
        run("plg dissolve F1");
        assertFalse(fay.hasPotionEffect(PotionEffectType.SPEED));
    }
}
