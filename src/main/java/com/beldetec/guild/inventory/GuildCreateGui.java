/*
 * Builds the 27-slot menu for founding a guild, offering a points payment and a Vault payment.
 * createGui stores the player and the proposed guild name on a HandyInventory, and setFunctionMenu
 * reads both back to fill the point and vault buttons from the create config. Each button's
 * placeholder map carries the price, the guild name, the player's balance in that currency, and a
 * yes or no text chosen by whether the balance covers the price.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.hook.PlayerPointsUtil;
import com.beldetec.guild.hook.VaultUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.util.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * 创建公会GUI
 */
public class GuildCreateGui {
    /**
     * Eager singleton reached only through getInstance.
     */
    private GuildCreateGui() {
    }

    private static final GuildCreateGui INSTANCE = new GuildCreateGui();

    public static GuildCreateGui getInstance() {
        return INSTANCE;
    }

    /**
     * 创建GUI
     *
     * @return
     */
    public Inventory createGui( final Player player, String guildName ) {
        String title = ConfigUtil.CREATE_CONFIG.getString( "title" );
        title = PlaceholderApiUtil.set( player, title );
        HandyInventory handyInventory = new HandyInventory( GuiTypeEnum.GUILD_CREATE.getType(), title, 27 );
        //在数据集合里存储页数和玩家和公会名
        handyInventory.setPageNum( 1 );
        handyInventory.setPlayer( player );
        // The guild name is kept in the search-type field, and setFunctionMenu reads it back from
        // there, so it must be set before setInventoryDate runs.
        handyInventory.setSearchType( guildName );

        //将物品添加到Gui当中
        setInventoryDate( handyInventory );
        return handyInventory.getInventory();
    }

    private void setInventoryDate( HandyInventory handyInventory ) {
        handyInventory.setGuiType( GuiTypeEnum.GUILD_CREATE.getType() );
        setFunctionMenu( handyInventory );
    }

    /**
     * 设置按钮
     *
     * @param handyInventory
     */
    private void setFunctionMenu( HandyInventory handyInventory ) {
        Inventory inventory = handyInventory.getInventory();
        Player player = handyInventory.getPlayer();
        String guildName = handyInventory.getSearchType();
        HandyInventoryUtil.setButton( ConfigUtil.CREATE_CONFIG, inventory, "point", replaceMap( player, "point", guildName ) );
        HandyInventoryUtil.setButton( ConfigUtil.CREATE_CONFIG, inventory, "vault", replaceMap( player, "vault", guildName ) );
    }

    /**
     * 占位符Map
     *
     * @param player
     * @return
     */
    private Map<String, String> replaceMap( Player player, String type, String guildName ) {
        Map<String, String> map = new HashMap<>();

        String yes = ConfigUtil.CREATE_CONFIG.getString( "yesButton" );
        String button = ConfigUtil.CREATE_CONFIG.getString( "noButton" );
        // No default is given, so under Bukkit's getInt a missing price key reads as 0 and every
        // balance then qualifies.
        int price = ConfigUtil.CREATE_CONFIG.getInt( type + ".price" );
        int money;
        // Any type other than point is treated as the Vault balance.
        if ( "point".equals( type ) ) {
            int playerPoints = PlayerPointsUtil.getPlayerPoints( player );
            money = playerPoints;
            if ( playerPoints >= price ) {
                button = yes;
            }
        } else {
            double playerVault = VaultUtil.getPlayerVault( player );
            // The Vault balance is compared as a double but shown truncated. 100.5 against price
            // 100 gives the yes text and shows 100; 99.7 gives the no text and shows 99.
            money = (int) playerVault;
            if ( playerVault >= price ) {
                button = yes;
            }
        }

        map.put( "price", price + "" );
        map.put( "guild_name", guildName );
        map.put( "money", Integer.toString( money ) );
        map.put( "button", button );

        return map;
    }

}
