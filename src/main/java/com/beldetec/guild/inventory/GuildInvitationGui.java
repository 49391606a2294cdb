/*
 * Builds a paged menu listing online players who have no guild record, so a guild can invite them.
 * createGui stores page 1, the viewer and the guild id on a HandyInventory. setInventoryDate then
 * refreshes the inventory, draws the paging, back and pane buttons, fills the listed slots with
 * one item per eligible player, and adds the head item. The eligible-player filter runs twice per
 * draw: once unpaged to count pages and once paged to pick this page's names. Each player item's
 * button text reflects whether the guild can afford the invite or has already invited that player.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Eager singleton reached only through getInstance.
 */
public class GuildInvitationGui {
    private GuildInvitationGui() {
    }

    private static final GuildInvitationGui INSTANCE = new GuildInvitationGui();

    public static GuildInvitationGui getInstance() {
        return INSTANCE;
    }

    /**
     * 创建GUI
     *
     * @return
     */
    public Inventory createGui( final Player player, Integer id ) {
        String title = ConfigUtil.INVITATION_CONFIG.getString( "title" );
        title = PlaceholderApiUtil.set( player, title );
        HandyInventory handyInventory = new HandyInventory( GuiTypeEnum.GUILD_INVITATION.getType(), title );
        //在数据集合里存储页数和玩家和公会id
        handyInventory.setPageNum( 1 );
        handyInventory.setPlayer( player );
        handyInventory.setId( id );
        //将物品添加到Gui当中
        setInventoryDate( handyInventory );
        return handyInventory.getInventory();
    }

    /**
     * Order matters here. The buttons go first, and replacePageMap inside that step stores the
     * page count on the inventory; setDate then fills the player slots, and setHead runs last.
     */
    public void setInventoryDate( HandyInventory handyInventory ) {
        handyInventory.setGuiType( GuiTypeEnum.GUILD_INVITATION.getType() );
        HandyInventoryUtil.refreshInventory( handyInventory.getInventory() );
        setFunctionMenu( handyInventory );
        setDate( handyInventory );
        GuildUtil.setHead( handyInventory.getInventory() );
    }

    /**
     * 将可邀请的玩家信息放在Gui当中
     *
     * @param handyInventory
     */
    private void setDate( HandyInventory handyInventory ) {
        Inventory inventory = handyInventory.getInventory();
        // Each filled slot is recorded here against the name of the player it shows.
        Map<Integer, Object> map = handyInventory.getObjMap();
        List<String> playerNames = getPlayerNameList( handyInventory.getPageNum() );
        // An empty page leaves only the buttons, and the guild lookup is skipped.
        if ( CollUtil.isEmpty( playerNames ) ) {
            return;
        }
        GuildInfo guildInfo = GuildInfoService.getInstance().findById( handyInventory.getId() );
        // The display name defaults to the ${player_name} placeholder, replaced per player below;
        // lore placeholders go through PlaceholderAPI using the offline-player handle for that
        // name.
        String name = ConfigUtil.INVITATION_CONFIG.getString( "member.name", "${player_name}" );
        String materialStr = ConfigUtil.INVITATION_CONFIG.getString( "member.material" );
        List<String> loreList = ConfigUtil.INVITATION_CONFIG.getStringList( "member.lore" );
        boolean isEnchant = ConfigUtil.INVITATION_CONFIG.getBoolean( "member.isEnchant", false );
        int customModelDataId = ConfigUtil.INVITATION_CONFIG.getInt( "member.custom-model-data" );
        boolean hideFlag = ConfigUtil.INVITATION_CONFIG.getBoolean( "member.hideFlag", true );
        // A LinkedHashMap keeps the names in page order, so slots are filled in the same order the
        // names were listed.
        Map<String, ItemStack> itemStackMap = new LinkedHashMap<>();
        for ( String playerName : playerNames ) {
            String newName = name.replace( "${player_name}", playerName );
            List<String> newLoreList = PlaceholderApiUtil.set( Bukkit.getOfflinePlayer( playerName ), loreList );
            ItemStack itemStack = ItemStackUtil.getItemStack( materialStr, newName, newLoreList, isEnchant, customModelDataId, hideFlag, replaceMap( playerName, guildInfo ) );
            itemStackMap.put( playerName, itemStack );
        }

        // The i-th name goes into the i-th entry of GUI_INDEX. A page holds at most GUI_INDEX's
        // size in names, so i never runs past the list.
        int i = 0;
        List<Integer> guiIndexList = GuildConstants.GUI_INDEX;
        for ( String playerName : itemStackMap.keySet() ) {
            Integer index = guiIndexList.get( i++ );
            inventory.setItem( index, itemStackMap.get( playerName ) );
            map.put( index, playerName );
        }
    }

    /**
     * 获取未加入公会的在线玩家
     * @param pageNum
     * @return
     */
    private List<String> getPlayerNameList( Integer pageNum ) {
        List<String> playerNameList = new ArrayList<>();

        Collection<? extends Player> onlinePlayers = Bukkit.getOnlinePlayers();
        if ( CollUtil.isEmpty( onlinePlayers ) ) {
            return playerNameList;
        }
        List<String> playerNames = onlinePlayers.stream().map( Player::getName ).collect( Collectors.toList() );
        List<GuildPlayer> guildPlayerList = GuildPlayerService.getInstance().findByPlayerNameList( playerNames );
        // Players with more than one guild record collapse to their first record; the filter below
        // only checks whether a record exists.
        Map<String, GuildPlayer> guildPlayerMap = guildPlayerList.stream().collect( Collectors.groupingBy( GuildPlayer::getPlayerName, Collectors.collectingAndThen( Collectors.toList(), value -> value.get( 0 ) ) ) );
        // Keeps online players with no guild record, in the order Bukkit returned them.
        for ( String playerName : playerNames ) {
            if ( guildPlayerMap.get( playerName ) != null ) {
                continue;
            }
            playerNameList.add( playerName );
        }

        // A null page number returns the whole filtered list, which replacePageMap uses for
        // counting.
        if ( pageNum == null ) {
            return playerNameList;
        }
        // Pages are 1-based, and the long cast is applied before multiplying. With 10 slots in
        // GUI_INDEX, page 2 skips 10 names and takes at most the next 10.
        return playerNameList.stream().skip( (long) ( pageNum - 1 ) * GuildConstants.GUI_INDEX.size() ).limit( GuildConstants.GUI_INDEX.size() ).collect( Collectors.toList() );
    }

    /**
     * 设置按钮
     * 上一页
     * 下一页
     *
     * @param handyInventory
     */
    private void setFunctionMenu( HandyInventory handyInventory ) {
        Inventory inventory = handyInventory.getInventory();
        Map<String, String> replacePageMap = replacePageMap( handyInventory );
        HandyInventoryUtil.setButton( ConfigUtil.INVITATION_CONFIG, inventory, "nextPage", replacePageMap );
        HandyInventoryUtil.setButton( ConfigUtil.INVITATION_CONFIG, inventory, "previousPage", replacePageMap );
        HandyInventoryUtil.setButton( ConfigUtil.INVITATION_CONFIG, inventory, "back" );
        HandyInventoryUtil.setButton( ConfigUtil.INVITATION_CONFIG, inventory, "pane" );
    }

    /**
     * 占位符Map
     *
     * @param handyInventory
     * @return
     */
    private Map<String, String> replacePageMap( HandyInventory handyInventory ) {
        Integer pageNum = handyInventory.getPageNum();
        Map<String, String> map = new HashMap<>();

        // The page count is the ceiling of eligible players over slots per page: 25 players and 10
        // slots give 3. With 0 players the count is 0, which is stored as the page count but shown
        // as 1.
        int count = (int) Math.ceil( ( (double) getPlayerNameList( null ).size() / GuildConstants.GUI_INDEX.size() ) );
        handyInventory.setPageCount( count );
        map.put( "count", count == 0 ? "1" : count + "" );
        map.put( "pageNum", pageNum + "" );
        // nextPage is not capped at the page count, while previousPage is clamped to 1, so page 1
        // shows previous 1 and next 2.
        map.put( "nextPage", ( pageNum + 1 ) + "" );
        map.put( "previousPage", ( pageNum - 1 ) < 1 ? "1" : ( pageNum - 1 ) + "" );

        return map;
    }

    /**
     * 占位符Map
     *
     * @param playerName
     * @return
     */
    private Map<String, String> replaceMap( String playerName, GuildInfo guildInfo ) {
        HashMap<String, String> replaceMap = new HashMap<>();

        Integer money = guildInfo.getMoney();
        int price = ConfigUtil.INVITATION_CONFIG.getInt( "member.price" );
        String button = ConfigUtil.INVITATION_CONFIG.getString( "member.noButton" );
        // The affordability check uses the guild's money, not the viewer's.
        if ( money >= price ) {
            button = ConfigUtil.INVITATION_CONFIG.getString( "member.yesButton" );
        }
        //若该公会已邀请该玩家且未处理
        List<Integer> guildIdList = GuildConstants.INVITATION_PLAYER_MAP.get( playerName );
        // This runs after the price check, so an outstanding invite from this guild replaces
        // either the yes or the no text with haveButton.
        if ( CollUtil.isNotEmpty( guildIdList ) && guildIdList.contains( guildInfo.getId() ) ) {
            button = ConfigUtil.INVITATION_CONFIG.getString( "member.haveButton" );
        }

        replaceMap.put( "price", price + "" );
        replaceMap.put( "money", money.toString() );
        replaceMap.put( "button", button );

        return replaceMap;
    }

}
