/*
 * Builds the 27-slot guild bank menu for a player. createGui sets up a HandyInventory tagged with
 * the bank GUI type, page 1, the player and the given id, then fills it with buttons from the bank
 * config. Each button's text is filled from a placeholder map. The info button shows the guild's
 * money. The small, big, all and custom buttons each show their configured price, the player's own
 * money, and a yes or no button text chosen by whether that money covers the price.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Eager singleton; the private constructor leaves getInstance as the only way to reach the single
 * instance.
 */
public class GuildBankGui {
    private GuildBankGui() {
    }

    private static final GuildBankGui INSTANCE = new GuildBankGui();

    public static GuildBankGui getInstance() {
        return INSTANCE;
    }

    /**
     * 创建GUI
     *
     * @return
     */
    public Inventory createGui( final Player player, Integer id ) {
        // The title is read from the bank config and then run through PlaceholderAPI for this
        // player before the inventory is built.
        String title = ConfigUtil.BANK_CONFIG.getString( "title" );
        title = PlaceholderApiUtil.set( player, title );
        HandyInventory handyInventory = new HandyInventory( GuiTypeEnum.GUILD_BANK.getType(), title, 27 );
        //在数据集合里存储页数和玩家和公会id
        handyInventory.setPageNum( 1 );
        handyInventory.setPlayer( player );
        handyInventory.setId( id );
        //将物品添加到Gui当中
        setInventoryDate( handyInventory );
        return handyInventory.getInventory();
    }

    /**
     * Stamps the bank GUI type on the holder, then places the buttons; createGui calls it only
     * after setting the player, which setFunctionMenu reads back.
     */
    public void setInventoryDate( HandyInventory handyInventory ) {
        handyInventory.setGuiType( GuiTypeEnum.GUILD_BANK.getType() );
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
        // The guild is reached through the player's own guild record, so the id stored on the
        // inventory plays no part in what these buttons show.
        GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName( player.getName() );
        GuildInfo guildInfo = GuildInfoService.getInstance().findById( guildPlayer.getGuildInfoId() );
        HandyInventoryUtil.setButton( ConfigUtil.BANK_CONFIG, inventory, "info", infoReplaceMap( guildInfo ) );
        HandyInventoryUtil.setButton( ConfigUtil.BANK_CONFIG, inventory, "small", replaceMap( guildPlayer, "small" ) );
        HandyInventoryUtil.setButton( ConfigUtil.BANK_CONFIG, inventory, "big", replaceMap( guildPlayer, "big" ) );
        HandyInventoryUtil.setButton( ConfigUtil.BANK_CONFIG, inventory, "all", replaceMap( guildPlayer, "all" ) );
        HandyInventoryUtil.setButton( ConfigUtil.BANK_CONFIG, inventory, "custom", replaceMap( guildPlayer, "custom" ) );
        HandyInventoryUtil.setButton( ConfigUtil.BANK_CONFIG, inventory, "back" );
    }

    /**
     * 公会信息Map
     *
     * @param guildInfo
     * @return
     */
    private Map<String, String> infoReplaceMap( GuildInfo guildInfo ) {
        Map<String, String> map = new HashMap<>();

        map.put( "money", guildInfo.getMoney().toString() );

        return map;
    }

    /**
     * 占位符Map
     *
     * @param guildPlayer
     * @return
     */
    private Map<String, String> replaceMap( GuildPlayer guildPlayer, String type ) {
        Map<String, String> map = new HashMap<>();
        String yes = ConfigUtil.BANK_CONFIG.getString( "yesButton" );
        String button = ConfigUtil.BANK_CONFIG.getString( "noButton" );
        // The price falls back to 1 when type.price is missing. Example: price 100 against player
        // money 150 gives the yesButton text, while money 80 keeps noButton.
        int price = ConfigUtil.BANK_CONFIG.getInt( type + ".price", 1 );
        int money = guildPlayer.getMoney();
        if ( money >= price ) {
            button = yes;
        }

        map.put( "price", price + "" );
        map.put( "money", Integer.toString( money ) );
        map.put( "button", button );

        return map;
    }

}
