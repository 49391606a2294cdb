/*
 * Builds a 27-slot payment menu tied to a guild id, with point, money and vault options plus a
 * back button from the create-world config. createGui stores the player and guild id on a
 * HandyInventory, and replaceMap reads both back for every option, loading the guild each time.
 * Point checks the player's PlayerPoints balance, vault checks the player's Vault balance, and
 * money checks the guild's own money. Each option yields its price, the balance shown and a yes or
 * no button text.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.hook.PlayerPointsUtil;
import com.beldetec.guild.hook.VaultUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Eager singleton reached only through getInstance.
 */
public class GuildCreateWorldGui {
    private GuildCreateWorldGui() {
    }

    private static final GuildCreateWorldGui INSTANCE = new GuildCreateWorldGui();

    public static GuildCreateWorldGui getInstance() {
        return INSTANCE;
    }

    /**
     * 创建GUI
     *
     * @return
     */
    public Inventory createGui( final Player player, Integer id ) {
        String title = ConfigUtil.CREATE_WORLD_CONFIG.getString( "title" );
        title = PlaceholderApiUtil.set( player, title );
        HandyInventory handyInventory = new HandyInventory( GuiTypeEnum.GUILD_WORLD_CREATE.getType(), title, 27 );
        //在数据集合里存储页数和玩家和公会id
        handyInventory.setPageNum( 1 );
        handyInventory.setPlayer( player );
        // The id has to be set here because replaceMap reads it back to load the guild.
        handyInventory.setId( id );
        //将物品添加到Gui当中
        setInventoryDate( handyInventory );
        return handyInventory.getInventory();
    }

    private void setInventoryDate( HandyInventory handyInventory ) {
        handyInventory.setGuiType( GuiTypeEnum.GUILD_WORLD_CREATE.getType() );
        setFunctionMenu( handyInventory );
    }

    /**
     * 设置按钮
     *
     * @param handyInventory
     */
    private void setFunctionMenu( HandyInventory handyInventory ) {
        Inventory inventory = handyInventory.getInventory();
        HandyInventoryUtil.setButton( ConfigUtil.CREATE_WORLD_CONFIG, inventory, "point", replaceMap( handyInventory, "point" ) );
        HandyInventoryUtil.setButton( ConfigUtil.CREATE_WORLD_CONFIG, inventory, "money", replaceMap( handyInventory, "money" ) );
        HandyInventoryUtil.setButton( ConfigUtil.CREATE_WORLD_CONFIG, inventory, "vault", replaceMap( handyInventory, "vault" ) );
        HandyInventoryUtil.setButton( ConfigUtil.CREATE_WORLD_CONFIG, inventory, "back" );
    }

    /**
     * 占位符Map
     *
     * @param handyInventory
     * @return
     */
    private Map<String, String> replaceMap( HandyInventory handyInventory, String type ) {
        Player player = handyInventory.getPlayer();
        Integer id = handyInventory.getId();
        // The guild is fetched on each of the three calls, even for point and vault, where its
        // money is not read.
        GuildInfo guildInfo = GuildInfoService.getInstance().findById( id );
        Map<String, String> map = new HashMap<>();

        String yes = ConfigUtil.CREATE_WORLD_CONFIG.getString( "yesButton" );
        String button = ConfigUtil.CREATE_WORLD_CONFIG.getString( "noButton" );
        // A missing price key reads as 0 through Bukkit's getInt.
        int price = ConfigUtil.CREATE_WORLD_CONFIG.getInt( type + ".price" );
        // Starts at 0, so a type matching none of the branches shows money 0 and keeps the
        // noButton text.
        int money = 0;
        if ( "point".equals( type ) ) {
            int playerPoints = PlayerPointsUtil.getPlayerPoints( player );
            money = playerPoints;
            if ( playerPoints >= price ) {
                button = yes;
            }
        } else if ( "vault".equals( type ) ) {
            double playerVault = VaultUtil.getPlayerVault( player );
            // The balance is truncated only for display; the comparison just below uses the full
            // double, so 49.9 against price 50 stays noButton and shows 49.
            money = (int) playerVault;
            if ( playerVault >= price ) {
                button = yes;
            }
        } else if ( "money".equals( type ) ) {
            // This compares the guild's money, not the player's. For example, guild money 500
            // against price 300 gives the yesButton text.
            money = guildInfo.getMoney();
            if ( money >= price ) {
                button = yes;
            }
        }

        map.put( "price", price + "" );
        map.put( "money", Integer.toString( money ) );
        map.put( "button", button );

        return map;
    }

}
