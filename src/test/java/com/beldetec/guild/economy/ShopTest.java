/*
 * Plays shop sessions through console commands, clicks and chat lines, then checks messages,
 * carried items and member money. addShop takes a price, a level, a limit and a limit type, as the
 * worked numbers below show. Players list items by typing amount#price in chat and confirming with
 * T, and buyers click slots located by material through slot(). Further tests cover two buyers
 * racing for the last unit, switching and paging between search types, and the admin view that
 * deletes listings.
 */
package com.beldetec.guild.economy;

import static com.beldetec.guild.util.ConfigUtil.SHOP_CONFIG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/** The guild shop: system items with level and buy limits, player listings sold through chat, the admin view. */
class ShopTest extends EconomyTestBase {

    @Test
    void buyWithinLimitsSellInChatAndTakeListingDown() throws Exception {
        createGuild("G1", "Steve");
        joinGuild("Alex", "G1", "Steve");
        run("op Steve", "hand Steve DIAMOND 3", "cmd Steve plg addShop 5 1 2 day", "hand Steve EMERALD", "cmd Steve plg addShop 5 3",
                "hand Steve STICK", "cmd Steve plg addShop 2 1 1 only");
        server.clearOutput();
        // year is no limit type and is refused, so only the three earlier items sit in guild_shop
        // under guild_info_id 0, the system items.
        run("cmd Steve plg addShop 5 1 1 year");
        expect("[Steve] " + lang("typeFailureMsg") + " year");
        assertEquals(3, count("select count(*) from guild_shop where guild_info_id = 0"));

        run("plg give player Alex 100", "cmd Alex plg me shop");
        int diamond = slot("Alex", "DIAMOND");
        int stick = slot("Alex", "STICK");
        server.clearOutput();
        // Three diamond clicks against a daily limit of 2 buy twice, and each buy gives the whole
        // stack of 3, so Alex holds 6. The level-3 emerald is refused, and the single-limit stick
        // sells once, so money ends at 100 − 2×5 − 2 = 88.
        run("click Alex " + diamond, "click Alex " + diamond, "click Alex " + diamond, "click Alex " + slot("Alex", "EMERALD"),
                "click Alex " + stick, "click Alex " + stick);
        expect("[Alex] " + text(SHOP_CONFIG, "noLimitButton").replace("${buyType}", SHOP_CONFIG.getString("day")));
        expect("[Alex] " + text(SHOP_CONFIG, "levelButton").replace("${level}", "3"));
        expect("[Alex] " + text(SHOP_CONFIG, "noLimitButton").replace("${buyType}", SHOP_CONFIG.getString("only")));
        assertEquals(6, carried("Alex", Material.DIAMOND));
        assertEquals(1, carried("Alex", Material.STICK));
        assertEquals(88, member("money", "Alex"));

        // the leader lists 2 of his 5 gold ingots at 7 each; a blacklisted lore and too many are refused
        run("hand Steve GOLD_INGOT 5", "cmd Steve plg me shop", "click Steve 40", "chat Steve 9#7");
        expect("[Steve] " + text(SHOP_CONFIG, "sellMsg"));
        expect("[Steve] " + text(SHOP_CONFIG, "sellErrorNumberMsg"));
        // An item carrying this lore line is refused with sellLoreErrorNumberMsg before any amount
        // check matters.
        ItemStack bound = new ItemStack(Material.IRON_INGOT);
        ItemMeta meta = bound.getItemMeta();
        meta.setLore(List.of("&7绑定物品"));
        bound.setItemMeta(meta);
        server.player("Steve").getInventory().setItemInMainHand(bound);
        run("chat Steve 1#7");
        expect("[Steve] " + text(SHOP_CONFIG, "sellLoreErrorNumberMsg"));
        // T confirms the 2#7 listing, taking two ingots from the 5 in hand and leaving 3.
        run("hand Steve GOLD_INGOT 5", "chat Steve 2#7", "chat Steve T");
        expect("[Steve] " + text(SHOP_CONFIG, "sellYesMsg"));
        assertEquals(3, carried("Steve", Material.GOLD_INGOT));

        run("cmd Alex plg me shop");
        run("click Alex " + slot("Alex", "GOLD_INGOT"));
        // Only the part of sellBuyMsg before ${item} is compared, so the item's rendering need not
        // match.
        expect("[Steve] " + text(SHOP_CONFIG, "sellBuyMsg").replace("${player}", "Alex").split("\\$\\{item}")[0]);
        assertEquals(1, carried("Alex", Material.GOLD_INGOT));
        // Alex buys one unit for 7, so his money goes from 88 to 81, and the seller Steve is
        // credited 7.
        assertEquals(81, member("money", "Alex"));
        assertEquals(7, member("money", "Steve"));

        run("cmd Steve plg me playershop");
        // The seller clicks his own listing in playershop to withdraw it. The unsold unit returns,
        // taking him from 3 to 4, and no listing of his remains.
        run("click Steve " + slot("Steve", "GOLD_INGOT"));
        expect("[Steve] " + text(SHOP_CONFIG, "noSellMsg"));
        assertEquals(4, carried("Steve", Material.GOLD_INGOT));
        assertEquals(0, count("select count(*) from guild_shop where player_name = 'Steve'"));
    }

    @Test
    void lastUnitSellsOnceAndAFormerMemberStillGetsTheMenu() throws Exception {
        createGuild("G3", "Eve");
        joinGuild("Finn", "G3", "Eve");
        joinGuild("Gus", "G3", "Eve");
        run("hand Eve GOLD_INGOT", "cmd Eve plg me shop", "click Eve 40", "chat Eve 1#7", "chat Eve T",
                "plg give player Finn 50", "plg give player Gus 50", "cmd Finn plg me shop", "cmd Gus plg me shop");
        int gold = slot("Finn", "GOLD_INGOT");
        // two buyers click the last unit at once
        server.run("click Finn " + gold);
        run("click Gus " + gold);
        assertEquals(1, carried("Finn", Material.GOLD_INGOT) + carried("Gus", Material.GOLD_INGOT));
        assertEquals(7, member("money", "Eve"));

        // a member who left still gets the next search type's menu
        run("cmd Gus plg leave", "click Gus 52");
        assertTrue(inv("Gus").get(0).contains(text(SHOP_CONFIG, "systemTitle")), server.lines().toString());
    }

    @Test
    void searchPagesAndAdminViewDeletes() throws Exception {
        createGuild("G2", "Bob");
        run("op Bob", "hand Bob APPLE", "cmd Bob plg addShop 1");
        // Ten copies of the price-1 system apple make eleven, and a player listing for Bob is
        // added after them, which gives the search views enough rows to page.
        for (int i = 0; i < 10; i++) {
            exec("insert into guild_shop (guild_info_id, item_stack, level, number, price, type)"
                    + " select guild_info_id, item_stack, level, number, price, type from guild_shop where price = 1 limit 1");
        }
        exec("insert into guild_shop (guild_info_id, player_name, player_uuid, item_stack, level, number, price, type)"
                + " select (select id from guild_info where guild_name = 'G2'), 'Bob', 'x', item_stack, 1, 1, 1, 'only' from guild_shop where price = 1 limit 1");
        run("cmd Bob plg me systemshop");
        assertTrue(inv("Bob").get(0).contains(text(SHOP_CONFIG, "systemTitle")));
        run("click Bob 52");
        List<String> player = inv("Bob");
        assertTrue(player.get(0).contains(text(SHOP_CONFIG, "playerTitle")) && player.stream().filter(l -> l.contains("APPLE")).count() == 1, player.toString());
        run("click Bob 52", "click Bob 50");
        // After two clicks on 52 and one on 50, the view shows page 2 of 2, with the previous-page
        // arrow in slot 48.
        assertTrue(inv("Bob").stream().anyMatch(l -> l.contains("48 ARROW x1 上一页 | 当前第 2/2 页")), server.lines().toString());

        run("cmd Bob plg view shop");
        List<String> view = inv("Bob");
        assertEquals(10, view.stream().filter(l -> l.contains("APPLE")).count(), view.toString());
        // The newest system apple by id is expected at slot 20 of the admin view. Clicking it
        // deletes that row and leaves ten.
        long first = count("select max(id) from guild_shop where price = 1 and guild_info_id = 0");
        assertTrue(view.stream().anyMatch(l -> l.startsWith("  20 APPLE") && l.contains("ID: " + first)), view.toString());
        run("click Bob 20");
        assertEquals(0, count("select count(*) from guild_shop where id = ?", first));
        assertEquals(10, count("select count(*) from guild_shop where price = 1 and guild_info_id = 0"));
    }
}
