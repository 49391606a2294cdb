/*
 * Builds the main page of one guild for the viewing player. It shows an optional intro item made
 * from the guild's stored logo, a fixed series of config-driven buttons, an admin button for some
 * roles, and custom buttons. createGui stores the player and guild id on a HandyInventory, and
 * setFunctionMenu reads them back, loads the guild and the viewer's own membership record, and
 * fills the slots. The viewer's role id decides the shop button text through replaceMap. If no
 * guild matches the id, the inventory is returned with no items.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * 帮会页面Gui
 */
public class GuildViewGui {

    private GuildViewGui() {
    }

    private static final GuildViewGui INSTANCE = new GuildViewGui();

    public static GuildViewGui getInstance() {
        return INSTANCE;
    }

    public Inventory createGui(Player player, Integer id) {
        String title = ConfigUtil.VIEW_CONFIG.getString("title");
        title = PlaceholderApiUtil.set(player, title);
        HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.GUILD_VIEW.getType(), title);
        // 页码
        handyInventory.setPageNum(1);
        // 玩家
        handyInventory.setPlayer(player);
        // setFunctionMenu reads this guild id back to look up the guild shown on the page.
        handyInventory.setId(id);
        // 构建界面
        this.setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }

    /**
     * 设置界面菜单
     *
     * @param handyInventory
     */
    private void setInventoryDate(HandyInventory handyInventory) {
        // This method is private and only reached from createGui, so it fills a newly created
        // inventory rather than redrawing a shown one.
        handyInventory.setGuiType(GuiTypeEnum.GUILD_VIEW.getType());
        // 设置功能菜单
        setFunctionMenu(handyInventory);
    }

    private void setFunctionMenu(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        Player player = handyInventory.getPlayer();
        GuildInfo guildInfo = GuildInfoService.getInstance().findById(handyInventory.getId());
        // An unknown guild id stops here, and createGui still returns the empty inventory.
        if (guildInfo == null) {
            return;
        }
        // This is the viewer's membership record, looked up by name, not a record of the guild
        // being viewed. Its role id drives both the shop button text and whether the admin button
        // appears.
        GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
        // 设置介绍
        boolean menuEnable = ConfigUtil.VIEW_CONFIG.getBoolean("menu.enable");
        // getBoolean yields false for a missing key, so the intro item appears only when
        // "menu.enable" is explicitly true.
        if (menuEnable) {
            List<String> loreList = ConfigUtil.VIEW_CONFIG.getStringList("menu.lore");
            // The intro item starts from the guild's serialized logo item, and its display name is
            // replaced by the color-translated guild name.
            ItemStack itemStack = ItemStackUtil.itemStackDeserialize(guildInfo.getLogoName());
            ItemMeta itemMeta = ItemStackUtil.getItemMeta(itemStack);
            // 设置标题
            itemMeta.setDisplayName(BaseUtil.replaceChatColor(guildInfo.getGuildName()));
            // 设置介绍
            if (CollUtil.isEmpty(loreList)) {
                // Configured "menu.lore" lines take priority. Only when that list is empty is the
                // guild's description string split into lines and used instead.
                loreList = StrUtil.strToStrList(guildInfo.getDescription());
            }
            // Placeholders are resolved for the viewer first, and the chat color codes in the
            // result are translated afterwards.
            loreList = PlaceholderApiUtil.set(player, loreList);
            itemMeta.setLore(BaseUtil.replaceChatColor(loreList));
            itemStack.setItemMeta(itemMeta);
            inventory.setItem(ConfigUtil.VIEW_CONFIG.getInt("menu.index"), itemStack);
        }

        // 公告
        HandyInventoryUtil.setButton(ConfigUtil.VIEW_CONFIG, inventory, "notice");
        // 成员列表
        HandyInventoryUtil.setButton(ConfigUtil.VIEW_CONFIG, inventory, "member");
        // 帮会传送
        HandyInventoryUtil.setButton(ConfigUtil.VIEW_CONFIG, inventory, "spawn");
        // 帮会任务
        HandyInventoryUtil.setButton(ConfigUtil.VIEW_CONFIG, inventory, "task");
        // 帮会商店
        HandyInventoryUtil.setButton(ConfigUtil.VIEW_CONFIG, inventory, "shop", replaceMap(guildPlayer));
        //帮会金库
        HandyInventoryUtil.setButton(ConfigUtil.VIEW_CONFIG, inventory, "bank");
        // 帮会签到
        HandyInventoryUtil.setButton(ConfigUtil.VIEW_CONFIG, inventory, "signin");
        // 帮会BUFF
        HandyInventoryUtil.setButton(ConfigUtil.VIEW_CONFIG, inventory, "buff");
        // 帮会宝石
        HandyInventoryUtil.setButton(ConfigUtil.VIEW_CONFIG, inventory, "sacredStone");
        // 帮会活动
        HandyInventoryUtil.setButton(ConfigUtil.VIEW_CONFIG, inventory, "activity");
        //捐赠
        HandyInventoryUtil.setButton(ConfigUtil.VIEW_CONFIG, inventory, "donate");
        // 返回
        HandyInventoryUtil.setButton(ConfigUtil.VIEW_CONFIG, inventory, "back");
        // 退出
        HandyInventoryUtil.setButton(ConfigUtil.VIEW_CONFIG, inventory, "exit");
        // 填充
        HandyInventoryUtil.setButton(ConfigUtil.VIEW_CONFIG, inventory, "pane");
        // 后台管理
        if (guildPlayer.getRoleId() < GuildRoleEnum.THREE.getRoleId()) {
            // The admin button is added only when the viewer's role id is numerically below the
            // role id of GuildRoleEnum.THREE.
            HandyInventoryUtil.setButton(ConfigUtil.VIEW_CONFIG, inventory, "admin");
        }
        // 自定义按钮
        HandyInventoryUtil.setCustomButton(ConfigUtil.VIEW_CONFIG, handyInventory, "custom");
    }

    /**
     * Supplies the "button" replacement for the shop button. It uses "shop.yesButton" unless the
     * viewer's role id exceeds "shop.buyRoleLimit", which defaults to 4. For example, with the
     * default limit, role 4 gets yesButton and role 5 gets noRoleButton.
     */
    private Map<String, String> replaceMap(GuildPlayer guildPlayer) {
        Map<String, String> map = new HashMap<>();
        int buyRoleLimit = ConfigUtil.VIEW_CONFIG.getInt("shop.buyRoleLimit", 4);
        String button = ConfigUtil.VIEW_CONFIG.getString("shop.yesButton");
        if (guildPlayer.getRoleId() > buyRoleLimit) {
            button = ConfigUtil.VIEW_CONFIG.getString("shop.noRoleButton");
        }
        map.put("button", button);
        return map;
    }
}
