/*
 * Builds a paged menu of the logos a guild owns, from which one can be chosen. createGui stores
 * page 1, the viewer and the guild id on a HandyInventory. setInventoryDate refreshes it, draws
 * the paging, back and pane buttons, which also stores the page count, then loads one page of logo
 * records sized to GUI_INDEX. Each record's stored item is deserialized and given an extra lore
 * line marking it as in use or selectable. It is then placed in the next listed slot, and that
 * slot is mapped to the record id in the inventory's integer map.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildLogo;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.db.enter.Page;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildLogoService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Eager singleton reached only through getInstance.
 */
public class GuildLogoOpenGui {
    private GuildLogoOpenGui() {
    }

    private static final GuildLogoOpenGui INSTANCE = new GuildLogoOpenGui();

    public static GuildLogoOpenGui getInstance() {
        return INSTANCE;
    }

    /**
     * 创建GUI
     *
     * @return
     */
    public Inventory createGui( final Player player, Integer id ) {
        String title = ConfigUtil.LOGO_SHOP_CONFIG.getString( "openTitle" );
        title = PlaceholderApiUtil.set( player, title );
        HandyInventory handyInventory = new HandyInventory( GuiTypeEnum.GUILD_LOGO_OPEN.getType(), title );
        //在数据集合里存储页数和玩家和公会id
        handyInventory.setPageNum( 1 );
        handyInventory.setPlayer( player );
        handyInventory.setId( id );
        //将物品添加到Gui当中
        setInventoryDate( handyInventory );
        return handyInventory.getInventory();
    }

    /**
     * Buttons go in before the logo items, so the page count is already stored when setDate runs,
     * and the buttons stay even when setDate returns early.
     */
    public void setInventoryDate( HandyInventory handyInventory ) {
        handyInventory.setGuiType( GuiTypeEnum.GUILD_LOGO_OPEN.getType() );
        HandyInventoryUtil.refreshInventory( handyInventory.getInventory() );
        setFunctionMenu( handyInventory );
        setDate( handyInventory );
    }

    /**
     * 将公会图标放入Gui中
     *
     * @param handyInventory
     */
    private void setDate( HandyInventory handyInventory ) {
        Inventory inventory = handyInventory.getInventory();
        Integer guildId = handyInventory.getId();
        // Maps each slot number to the logo record's id, which is the record id and not the logo
        // id.
        Map<Integer, Integer> map = handyInventory.getIntMap();
        GuildInfo guildInfo = GuildInfoService.getInstance().findById( guildId );
        // When no guild is found, no logos are placed; the buttons drawn earlier remain.
        if ( guildInfo == null ) {
            return;
        }

        // The page size equals GUI_INDEX's size, so a page's records fit the slot list used below.
        Page<GuildLogo> page = GuildLogoService.getInstance().page( guildId, handyInventory.getPageNum(), GuildConstants.GUI_INDEX.size() );
        if ( page.getTotal() < 1 ) {
            return;
        }
        int i = 0;
        List<Integer> guiIndexList = GuildConstants.GUI_INDEX;
        String selUseButton = ConfigUtil.LOGO_SHOP_CONFIG.getString( "selUseButton" );
        String useButton = ConfigUtil.LOGO_SHOP_CONFIG.getString( "useButton" );
        List<GuildLogo> records = page.getRecords();
        for ( GuildLogo record : records ) {
            Integer index = guiIndexList.get( i++ );
            // The record's logo name holds a serialized item, and the status lore below is added
            // to this deserialized item.
            ItemStack itemStack = ItemStackUtil.itemStackDeserialize( record.getLogoName() );
            ItemMeta itemMeta = ItemStackUtil.getItemMeta( itemStack );
            List<String> loreList = itemMeta.getLore();
            // Covers items whose meta has no lore, so the status line can still be appended.
            if ( CollUtil.isEmpty( loreList ) ) {
                loreList = new ArrayList<>();
            }
            // A record whose logo id matches the guild's current logo gets the useButton line and
            // an enchant glow with the enchant list hidden. Every other record gets selUseButton.
            if ( record.getLogoId().equals( guildInfo.getLogoId() ) ) {
                loreList.add( useButton );
                ItemStackUtil.setEnchant( itemMeta );
                ItemStackUtil.hideEnchant( itemMeta );
            } else {
                loreList.add( selUseButton );
            }
            // Attributes are hidden and lore colour codes translated in both cases, then the
            // edited meta is written back to the item with setItemMeta.
            ItemStackUtil.hideAttributes( itemMeta );
            itemMeta.setLore( BaseUtil.replaceChatColor( loreList ) );
            itemStack.setItemMeta( itemMeta );

            inventory.setItem( index, itemStack );
            map.put( index, record.getId() );
        }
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
        HandyInventoryUtil.setButton( ConfigUtil.LOGO_SHOP_CONFIG, inventory, "nextPage", replacePageMap );
        HandyInventoryUtil.setButton( ConfigUtil.LOGO_SHOP_CONFIG, inventory, "previousPage", replacePageMap );
        HandyInventoryUtil.setButton( ConfigUtil.LOGO_SHOP_CONFIG, inventory, "back" );
        HandyInventoryUtil.setButton( ConfigUtil.LOGO_SHOP_CONFIG, inventory, "pane" );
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

        // The page count is the ceiling of this guild's logo count over slots per page: 30 logos
        // and 10 slots give 3. With 0 logos the count stored is 0, but it is shown as 1.
        int count = (int) Math.ceil( ( (double) GuildLogoService.getInstance().findCount( handyInventory.getId() ) / GuildConstants.GUI_INDEX.size() ) );
        handyInventory.setPageCount( count );
        map.put( "count", count == 0 ? "1" : count + "" );
        map.put( "pageNum", pageNum + "" );
        // nextPage is left uncapped, while previousPage is clamped to 1.
        map.put( "nextPage", ( pageNum + 1 ) + "" );
        map.put( "previousPage", ( pageNum - 1 ) < 1 ? "1" : ( pageNum - 1 ) + "" );

        return map;
    }

}
