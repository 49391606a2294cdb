/*
 * Builds the management screen for one guild. createGui stores the guild id on a HandyInventory,
 * and setInventoryDate draws the screen through setFunctionMenu, which loads the guild by that id
 * and does nothing if none is found. It places an optional item showing the guild's logo, name and
 * lore, then the configured buttons from SETTING_CONFIG. Buttons that depend on guild state
 * receive a map from one of the replace-map builders. These compare guild money, prosperity and
 * member count with prices and thresholds from SETTING_CONFIG or the main CONFIG to choose button
 * texts. Either the create-world or the teleport-world button is drawn, depending on whether the
 * guild has a world name.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GuildSettingGui {

    private GuildSettingGui() {

    }

    private static final GuildSettingGui INSTANCE = new GuildSettingGui();

    public static GuildSettingGui getInstance() {
        return INSTANCE;
    }

    /**
     * The id must be set before setInventoryDate, since setFunctionMenu finds the guild through
     * it.
     */
    public Inventory createGui(Player player, Integer id) {
        String title = ConfigUtil.SETTING_CONFIG.getString("title");
        title = PlaceholderApiUtil.set(player, title);
        HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.GUILD_SETTING.getType(), title);
        handyInventory.setPageNum(1);
        handyInventory.setPlayer(player);
        handyInventory.setId(id);
        setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }

    /**
     * 更新GUI
     */
    public void setInventoryDate(HandyInventory handyInventory) {
        // The type is set and the menu drawn straight away; no refreshInventory call comes first
        // here.
        handyInventory.setGuiType(GuiTypeEnum.GUILD_SETTING.getType());
        setFunctionMenu(handyInventory);
    }

    /**
     * 设置功能菜单
     */
    private void setFunctionMenu(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        Player player = handyInventory.getPlayer();
        GuildInfo guildInfo = GuildInfoService.getInstance().findById(handyInventory.getId());
        // An unknown id leaves the inventory with nothing added.
        if(guildInfo == null ){
            return;
        }
        // 设置菜单
        boolean menuEnable = ConfigUtil.SETTING_CONFIG.getBoolean("menu.enable");
        if (menuEnable) {
            List<String> loreList = ConfigUtil.SETTING_CONFIG.getStringList("menu.lore");
            // The guild's logo is kept serialized in logoName and rebuilt into the item that is
            // shown.
            ItemStack itemStack = ItemStackUtil.itemStackDeserialize(guildInfo.getLogoName());
            ItemMeta itemMeta = ItemStackUtil.getItemMeta(itemStack);
            itemMeta.setDisplayName(BaseUtil.replaceChatColor(guildInfo.getGuildName()));
            // When menu.lore is empty or missing, the guild description, split into lines by
            // StrUtil.strToStrList, becomes the lore.
            if (CollUtil.isEmpty(loreList)) {
                loreList = StrUtil.strToStrList(guildInfo.getDescription());
            }
            // Placeholders are resolved for the viewing player before colour codes are translated.
            loreList = PlaceholderApiUtil.set(player, loreList);
            itemMeta.setLore(BaseUtil.replaceChatColor(loreList));
            itemStack.setItemMeta(itemMeta);
            inventory.setItem(ConfigUtil.SETTING_CONFIG.getInt("menu.index"), itemStack);
        }

        // 升级
        HandyInventoryUtil.setButton(ConfigUtil.SETTING_CONFIG, inventory, "up", upReplaceMap(guildInfo));
        // 编辑名称
        HandyInventoryUtil.setButton(ConfigUtil.SETTING_CONFIG, inventory, "editName", editNameReplaceMap(guildInfo));
        // 邀请
        HandyInventoryUtil.setButton(ConfigUtil.SETTING_CONFIG, inventory, "invitation");
        // 打开Logo商店
        HandyInventoryUtil.setButton(ConfigUtil.SETTING_CONFIG, inventory, "logoShop");
        // 打开Logo仓库
        HandyInventoryUtil.setButton(ConfigUtil.SETTING_CONFIG, inventory, "logoWarehouse");
        // 申请列表
        HandyInventoryUtil.setButton(ConfigUtil.SETTING_CONFIG, inventory, "apply");
        // 公会pvp
        HandyInventoryUtil.setButton(ConfigUtil.SETTING_CONFIG, inventory, "pvp", createGuildPvpReplaceMap(guildInfo));
        // 设置公会传送点
        HandyInventoryUtil.setButton(ConfigUtil.SETTING_CONFIG, inventory, "setSpawn");

        // 创建公会世界 or 传送公会世界
        if (StrUtil.isEmpty(guildInfo.getWorldName())) {
            // The world-name check picks exactly one of the two world buttons, so the create
            // button and its map are built only for a guild without a world name.
            HandyInventoryUtil.setButton(ConfigUtil.SETTING_CONFIG, inventory, "createGuildWorld", createGuildWorldReplaceMap(guildInfo));
        } else {
            HandyInventoryUtil.setButton(ConfigUtil.SETTING_CONFIG, inventory, "tpGuildWorld");
        }
        // 解散公会
        HandyInventoryUtil.setButton(ConfigUtil.SETTING_CONFIG, inventory, "dissolution");
        // 公会介绍
        HandyInventoryUtil.setButton(ConfigUtil.SETTING_CONFIG, inventory, "description", editDescriptionReplaceMap(guildInfo), GuildUtil.getDescriptionMap(guildInfo.getDescription()));
        // 返回
        HandyInventoryUtil.setButton(ConfigUtil.SETTING_CONFIG, inventory, "back");
        // 玩家加入模式
        HandyInventoryUtil.setButton(ConfigUtil.SETTING_CONFIG, inventory, "joinMode", createGuildJoinModeReplaceMap(guildInfo));

        //填充物
        HandyInventoryUtil.setButton(ConfigUtil.SETTING_CONFIG, inventory, "pane");
    }

    /**
     * Decides whether the guild can level up and fills the level, money, prosperity, member and
     * maintenance values for the "up" button.
     */
    private Map<String, String> upReplaceMap(GuildInfo guildInfo) {
        Map<String, String> replaceMap = new HashMap<>();
        Integer money = guildInfo.getMoney();
        Integer prosperityDegree = guildInfo.getProsperityDegree();
        Integer level = guildInfo.getLevel();
        // 按钮
        String button = ConfigUtil.SETTING_CONFIG.getString("up.noButton");
        // 升级需要的条件
        int upMoney = ConfigUtil.CONFIG.getInt("guildSetting." + level + ".upMoney");
        // Thresholds come from the main CONFIG under guildSetting.<current level>; a missing
        // upMoney or upProsperityDegree reads as 0, as does upMember through its explicit default.
        int upProsperityDegree = ConfigUtil.CONFIG.getInt("guildSetting." + level + ".upProsperityDegree");
        int upMember = ConfigUtil.CONFIG.getInt("guildSetting." + level + ".upMember", 0);

        // All three thresholds must be met. For example, if level 2 needs 1000 money, 50
        // prosperity and 5 members, a guild with 1200 money, 40 prosperity and 6 members keeps
        // noButton.
        if (prosperityDegree >= upProsperityDegree && money >= upMoney && guildInfo.getMemberCount() >= upMember) {
            // 按钮
            button = ConfigUtil.SETTING_CONFIG.getString("up.yesButton");
        }

        // This check comes after the yes test, so it wins: a level whose three thresholds are all
        // 0 shows maxLevel, and so does a level with no guildSetting section.
        if (upMoney == 0 && upProsperityDegree == 0 && upMember == 0) {
            button = ConfigUtil.SETTING_CONFIG.getString("up.maxLevel");
        }

        replaceMap.put("level", level.toString());
        replaceMap.put("button", button);
        replaceMap.put("guildMoney", money.toString());
        replaceMap.put("guildProsperityDegree", prosperityDegree.toString());
        replaceMap.put("upMoney", upMoney + "");
        replaceMap.put("upProsperityDegree", upProsperityDegree + "");
        // 维护公会需要花费的金钱
        int maintenanceMoney = ConfigUtil.CONFIG.getInt("guildSetting." + level + ".maintenanceMoney", 0);
        // The up values read the section for level + 1 and fall back to 0 when that level is not
        // configured.
        int upMaintenanceMoney = ConfigUtil.CONFIG.getInt("guildSetting." + (level + 1) + ".maintenanceMoney", 0);
        replaceMap.put("maintenanceMoney", maintenanceMoney + "");
        replaceMap.put("upMaintenanceMoney", upMaintenanceMoney + "");
        // 活跃度消耗
        int maintenanceActive = ConfigUtil.CONFIG.getInt("guildSetting." + level + ".maintenanceActive", 0);
        int upMaintenanceActive = ConfigUtil.CONFIG.getInt("guildSetting." + (level + 1) + ".maintenanceActive", 0);
        replaceMap.put("maintenanceActive", maintenanceActive + "");
        replaceMap.put("upMaintenanceActive", upMaintenanceActive + "");
        replaceMap.put("upMember", upMember + "");
        replaceMap.put("guildMember", guildInfo.getMemberCount() + "");
        return replaceMap;
    }

    private Map<String, String> editNameReplaceMap(GuildInfo guildInfo) {
        Map<String, String> replaceMap = new HashMap<>();
        Integer money = guildInfo.getMoney();
        // 按钮
        String button = ConfigUtil.SETTING_CONFIG.getString("editName.noButton");
        // A missing editName.price reads as 0, so any guild with non-negative money then gets
        // yesButton.
        int price = ConfigUtil.SETTING_CONFIG.getInt("editName.price");
        if (money >= price) {
            // 按钮
            button = ConfigUtil.SETTING_CONFIG.getString("editName.yesButton");
        }
        replaceMap.put("button", button);
        replaceMap.put("guildMoney", money.toString());
        replaceMap.put("price", price + "");
        return replaceMap;
    }

    private Map<String, String> createGuildWorldReplaceMap(GuildInfo guildInfo) {
        Map<String, String> replaceMap = new HashMap<>();
        // 能创建公会世界 但是没有创建公会世界
        String button = ConfigUtil.SETTING_CONFIG.getString("createGuildWorld.createButton");
        // 拥有公会世界
        if (StrUtil.isNotEmpty(guildInfo.getWorldName())) {
            button = ConfigUtil.SETTING_CONFIG.getString("createGuildWorld.haveButton");
        }
        replaceMap.put("button", button);
        return replaceMap;
    }

    private Map<String, String> createGuildPvpReplaceMap(GuildInfo guildInfo) {
        Map<String, String> replaceMap = new HashMap<>();
        String button = ConfigUtil.SETTING_CONFIG.getString("pvp.yesPvp");
        // A null pvpStatus is treated like false and shows yesPvp; only true shows noPvp.
        if (guildInfo.getPvpStatus() != null && guildInfo.getPvpStatus()) {
            button = ConfigUtil.SETTING_CONFIG.getString("pvp.noPvp");
        }
        int price = ConfigUtil.SETTING_CONFIG.getInt("pvp.price");
        replaceMap.put("price", price + "");
        replaceMap.put("money", guildInfo.getMoney() + "");
        // The pvpStatus key carries the chosen button text, not the raw flag.
        replaceMap.put("pvpStatus", button);
        return replaceMap;
    }

    private Map<String, String> createGuildJoinModeReplaceMap(GuildInfo guildInfo) {
        Map<String, String> replaceMap = new HashMap<>();
        String button = ConfigUtil.SETTING_CONFIG.getString("joinMode.apply");
        // A null or true joinMode shows the apply text; only an explicit false shows auto.
        if (guildInfo.getJoinMode() != null && !guildInfo.getJoinMode()) {
            button = ConfigUtil.SETTING_CONFIG.getString("joinMode.auto");
        }
        int price = ConfigUtil.SETTING_CONFIG.getInt("joinMode.price");
        replaceMap.put("price", price + "");
        replaceMap.put("money", guildInfo.getMoney() + "");
        replaceMap.put("joinStatus", button);
        return replaceMap;
    }

    private Map<String, String> editDescriptionReplaceMap(GuildInfo guildInfo) {
        Map<String, String> replaceMap = new HashMap<>();
        Integer money = guildInfo.getMoney();
        // 按钮
        String button = ConfigUtil.SETTING_CONFIG.getString("description.noButton");
        // This makes the same money-versus-price choice as editNameReplaceMap, but reads from the
        // description section of SETTING_CONFIG.
        int price = ConfigUtil.SETTING_CONFIG.getInt("description.price");
        if (money >= price) {
            // 按钮
            button = ConfigUtil.SETTING_CONFIG.getString("description.yesButton");
        }
        replaceMap.put("button", button);
        replaceMap.put("guildMoney", money.toString());
        replaceMap.put("price", price + "");
        return replaceMap;
    }

}
