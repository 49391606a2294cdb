/*
 * Loads the plugin's YAML configuration into public static fields that the rest of the code reads,
 * then adds newer keys to several files and reloads them. init reads config.yml first, because its
 * language key picks the language file. It then loads the gui and function files, and only after
 * that calls upConfig. upConfig passes those fields to HandyConfigUtil.setPathIsNotContains in
 * groups and reassigns each field from disk after its group. Finally init reads the GUI slot list
 * from the reloaded CONFIG into GuildConstants.GUI_INDEX and ends with a key load.
 */
package com.beldetec.guild.util;

import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.util.HandyConfigUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * 配置文件管理 工具类
 **/
public class ConfigUtil {

    /**
     * Main config.yml, null until init runs. Its language key selects LANG_CONFIG's file and is
     * read again throughout upConfig. The field itself is replaced by a fresh load at the very end
     * of upConfig.
     */
    public static FileConfiguration CONFIG;
    /**
     * Language file named after CONFIG's language key. init loads it through loadLangConfig, and
     * upConfig later replaces it with a plain load of languages/<language>.yml.
     */
    public static FileConfiguration LANG_CONFIG;
    /**
     * From this field through VIEW_CONFIG, each field maps to one file under gui/, loaded in init
     * in this order. Fields that have a section in upConfig are reassigned again there.
     */
    public static FileConfiguration ACTIVITY_CONFIG;
    public static FileConfiguration APPLY_CONFIG;
    public static FileConfiguration BANK_CONFIG;
    public static FileConfiguration CONFIRM_CONFIG;
    public static FileConfiguration CREATE_CONFIG;
    public static FileConfiguration CREATE_WORLD_CONFIG;
    public static FileConfiguration EQUIPMENT_CONFIG;
    public static FileConfiguration INVITATION_CONFIG;
    public static FileConfiguration LOGO_SHOP_CONFIG;
    public static FileConfiguration MANAGE_MEMBER_CONFIG;
    public static FileConfiguration MEMBER_CONFIG;
    public static FileConfiguration NOTICE_CONFIG;
    public static FileConfiguration OPEN_CONFIG;
    public static FileConfiguration PVP_LOCATION_CONFIG;
    public static FileConfiguration SACRED_STONE_CONFIG;
    public static FileConfiguration SETTING_CONFIG;
    public static FileConfiguration SHOP_CONFIG;
    public static FileConfiguration SIGN_IN_CONFIG;
    public static FileConfiguration VIEW_CONFIG;
    /**
     * These five fields map to files under function/. KIT_PVP_CONFIG and WORLD_CONFIG are reloaded
     * in upConfig; the other three keep the object loaded in init.
     */
    public static FileConfiguration KIT_PVP_CONFIG;
    public static FileConfiguration TITLE_CONFIG;
    public static FileConfiguration TASK_CONFIG;
    public static FileConfiguration WORLD_CONFIG;
    public static FileConfiguration WORLD_EDIT_CONFIG;



    /**
     * Must run before other code reads the fields above, since they stay null until here. CONFIG
     * comes first because LANG_CONFIG's file name comes from it. Every other file comes next
     * because upConfig hands the fields to HandyConfigUtil and would otherwise pass null. upConfig
     * runs before guiIndex is read, so the slot list comes from the CONFIG object that upConfig
     * reloads at its end.
     */
    public static void init() {
        //加载config.yml
        CONFIG = HandyConfigUtil.loadConfig();
        //加载语言文件
        LANG_CONFIG = HandyConfigUtil.loadLangConfig(CONFIG.getString("language"), true);
        //gui
        ACTIVITY_CONFIG = HandyConfigUtil.load("gui/activity.yml");
        // APPLY, BANK, CONFIRM, CREATE_WORLD, EQUIPMENT, INVITATION, LOGO_SHOP, MANAGE_MEMBER,
        // OPEN, PVP_LOCATION and SACRED_STONE get no section in upConfig, so the objects loaded
        // here are the ones callers see.
        APPLY_CONFIG = HandyConfigUtil.load("gui/apply.yml");
        BANK_CONFIG = HandyConfigUtil.load("gui/bank.yml");
        CONFIRM_CONFIG = HandyConfigUtil.load("gui/confirm.yml");
        CREATE_CONFIG = HandyConfigUtil.load("gui/create.yml");
        CREATE_WORLD_CONFIG = HandyConfigUtil.load("gui/createWorld.yml");
        EQUIPMENT_CONFIG = HandyConfigUtil.load("gui/equipment.yml");
        INVITATION_CONFIG = HandyConfigUtil.load("gui/invitation.yml");
        LOGO_SHOP_CONFIG = HandyConfigUtil.load("gui/logoShop.yml");
        MANAGE_MEMBER_CONFIG = HandyConfigUtil.load("gui/manageMember.yml");
        MEMBER_CONFIG = HandyConfigUtil.load("gui/member.yml");
        NOTICE_CONFIG = HandyConfigUtil.load("gui/notice.yml");
        OPEN_CONFIG = HandyConfigUtil.load("gui/open.yml");
        PVP_LOCATION_CONFIG = HandyConfigUtil.load("gui/pvpLocation.yml");
        SACRED_STONE_CONFIG = HandyConfigUtil.load("gui/sacredStone.yml");
        SETTING_CONFIG = HandyConfigUtil.load("gui/setting.yml");
        SHOP_CONFIG = HandyConfigUtil.load("gui/shop.yml");
        // The path is spelled signin.yml in lower case, and upConfig writes and reloads with the
        // same string. Both spellings have to match for the reload there to read the file the
        // calls wrote to.
        SIGN_IN_CONFIG = HandyConfigUtil.load("gui/signin.yml");
        VIEW_CONFIG = HandyConfigUtil.load("gui/view.yml");
        //function
        KIT_PVP_CONFIG = HandyConfigUtil.load("function/kitPvp.yml");
        // upConfig never touches TITLE, TASK or WORLD_EDIT, so each keeps the object from this
        // load until init runs again.
        TITLE_CONFIG = HandyConfigUtil.load("function/title.yml");
        TASK_CONFIG = HandyConfigUtil.load("function/task.yml");
        WORLD_CONFIG = HandyConfigUtil.load("function/world.yml");
        WORLD_EDIT_CONFIG = HandyConfigUtil.load("function/worldEdit.yml");

        //检查&升级配置文件
        upConfig();

        //读取gui按钮位置
        String guiIndexStr = CONFIG.getString("guiIndex", "20,21,22,23,24,29,30,31,32,33");
        // At this point CONFIG is the object reloaded at the end of upConfig. When guiIndex is
        // absent, Bukkit's getString returns the default of ten comma-separated slot numbers.
        // StrUtil.strToIntList converts that string, and its result becomes
        // GuildConstants.GUI_INDEX.
        GuildConstants.GUI_INDEX = StrUtil.strToIntList(guiIndexStr);

        // Last step of init, run only after every file has been loaded and passed through
        // upConfig.
        HandyConfigUtil.loadKey(GuildConstants.SECRET_KEY, true);

    }

    /**
     * 检查配置文件
     */
    public static void upConfig() {

        /* ================================================================================ */
        /* WORLD_CONFIG Start */
        /* ================================================================================ */
        HandyConfigUtil.setPathIsNotContains(WORLD_CONFIG, "gameRule.trueFlag",
                Collections.singletonList("keepInventory"), Collections.singletonList("要设置为true的规则"),
                "function/world.yml");
        // Each call passes the in-memory object, a dotted key path, a default value, comment lines
        // or null, and the same path string that init used to load that file. The reload after
        // each group uses that string too, so the write and the read refer to one file.
        HandyConfigUtil.setPathIsNotContains(WORLD_CONFIG, "gameRule.falseFlag",
                Collections.singletonList("mobGriefing"), Collections.singletonList("要设置为false的规则"),
                "function/world.yml");
        // borderType defaults to WorldBorder; the attached comment names the other choice, the
        // vanilla Minecraft border.
        HandyConfigUtil.setPathIsNotContains(WORLD_CONFIG, "borderType", "WorldBorder",
                Collections.singletonList("公会世界边境设置选择 类型: Minecraft 原版边境  WorldBorder 依赖插件"),
                "function/world.yml");
        // ${guildName} is written into the file literally, leaving the placeholder for the code
        // that reads aliasName.
        HandyConfigUtil.setPathIsNotContains(WORLD_CONFIG, "aliasName", "${guildName}",
                Collections.singletonList("多世界默认别名 ${guildName} 为公会名"), "function/world.yml");
        // 必须在上面的余下的完了后 重新加载
        WORLD_CONFIG = HandyConfigUtil.load("function/world.yml");


        /* ================================================================================ */
        /* SHOP_CONFIG Start */
        /* ================================================================================ */
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "sell.enable", true, null, "gui/shop.yml");
        // The sell button uses the field set shared by the GUI buttons in this method: enable,
        // slot index 40, material HOPPER, isEnchant false, name, lore and custom-model-data 0.
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "sell.index", 40, null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "sell.material", "HOPPER", null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "sell.isEnchant", false, null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "sell.name", "   &8[&a上架商品&8]", null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "sell.lore", Arrays.asList(
                "&f- &7点击上架商品到公会商城",
                "&f- &7出售贡献给予上架人"),
                null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "sell.custom-model-data", 0, null, "gui/shop.yml");

        // The prompt texts describe input as quantity and unit price, with 1#100 as the example
        // and T to quit. Parsing that input is not done in this class.
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "sellMsg",
                "&8[&a✔&8] &7请&a主手拿&7上架物品，&7输入 &a数量:单价 &7确定上架,例如 &a1#100，&7输入 &aT &7退出操作", null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "sellErrorOneMsg",
                "&8[&c✘&8] &7输入格式错误！&7请输入 &a数量#单价 &7确定上架,例如 &a1#100，&7输入 &aT &7退出操作", null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "sellErrorOneMsg",
                "&8[&c✘&8] &7输入格式错误！&7请输入 &a数量#单价 &7确定上架,例如 &a1#100，&7输入 &aT &7退出操作", null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "sellErrorItemMsg",
                "&8[&c✘&8] &4你主手没有物品！&7请输入 &a数量#单价 &7确定上架,例如 &a1#100，&7输入 &aT &7退出操作", null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "sellErrorNumberMsg",
                "&8[&c✘&8] &7你没有足够的数量！&7请输入 &a数量#单价 &7确定上架,例如 &a1#100，&7输入 &aT &7退出操作", null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "sellErrorPriceMsg",
                "&8[&c✘&8] &7价格必须大于0的整数！&7请输入 &a数量#单价 &7确定上架,例如 &a1#100，&7输入 &aT &7退出操作", null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "sellYesMsg",
                "&8[&a✔&8] &7商品上架成功，&7继续输入 &a数量:单价 &7上架下一个物品,例如 &a1#100，&7输入 &aT &7退出操作", null, "gui/shop.yml");
        // ${player}, ${item} and ${money} stay literal in the file for whichever code sends this
        // message.
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "sellBuyMsg",
                "&8[&a✔&8] &7成员&a${player}&7购买了你上架的&a${item},&7你获得&a${money}&7贡献", null, "gui/shop.yml");
        // logo.sell is a two-entry list whose first entry is an empty string, giving a blank first
        // line before the seller line.
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "logo.sell", Arrays.asList(
                "",
                "&8▪ &7上架人: &a${playerName}"),
                null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "noSell", " &8[&a✔&8] &a点击下架此物品", null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "noSellMsg", "&8[&a✔&8] &a商店下架成功", null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "sellLoreErrorNumberMsg",
                "&8[&c✘&8] &4该物品无法上架！&7请输入 &a数量#单价 &7确定上架,例如 &a1#100，&7输入 &aT &7退出操作", null, "gui/shop.yml");

        // The default blacklist holds two strings. Per its comment, items whose lore contains any
        // of them cannot be listed.
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "loreBlackList", Arrays.asList("无法交易", "绑定"),
                Collections.singletonList("会长上架物品黑名单-lore包含下列的不能进行上架"), "gui/shop.yml");
        // The comment attached to day says that day, week, month and only take effect only after a
        // server restart.
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "day", "今天", Collections.singletonList("下面这4个改了后需要重启服务器才会生效"),
                "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "week", "本周", null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "month", "本月", null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "only", "永久", null, "gui/shop.yml");

        // The search button repeats the button field set at slot 48 with a COMPASS material.
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "search.enable", true, null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "search.index", 48, null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "search.name", "    &8[&a根据类型搜索&8]", null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "search.lore", Arrays.asList(
                "&8▪ &7当前类型: &a${type}",
                "&8▪ &7点击切换: &a${nextType}"),
                null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "search.material", "COMPASS", null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "search.isEnchant", false, null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "search.custom-model-data", 0, null, "gui/shop.yml");

        // search.system, search.player and search.all are type labels for the search lore's
        // ${type} and ${nextType}. systemTitle and playerTitle title the system-listed and
        // player-listed views.
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "search.system", "&a系统上架", null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "search.player", "&a玩家上架", null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "search.all", "&a所有", null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "systemTitle", "&0公会商店 * 系统上架", null, "gui/shop.yml");
        HandyConfigUtil.setPathIsNotContains(SHOP_CONFIG, "playerTitle", "&0公会商店 * 玩家上架", null, "gui/shop.yml");

        // Reassigns SHOP_CONFIG from gui/shop.yml after all shop keys, so later reads see the file
        // as the calls above left it rather than the object passed to them.
        SHOP_CONFIG = HandyConfigUtil.load("gui/shop.yml");


        /* ================================================================================ */
        /* NOTICE_CONFIG Start */
        /* ================================================================================ */
        //未读公告标题
        HandyConfigUtil.setPathIsNotContains(NOTICE_CONFIG, "noReadTitle", "&0公会公告 * 未读", null, "gui/notice.yml");
        // Same write-then-reload pattern for the notice file, with its single key.
        NOTICE_CONFIG = HandyConfigUtil.load("gui/notice.yml");

        /* ================================================================================ */
        /* MEMBER_CONFIG Start */
        /* ================================================================================ */
        HandyConfigUtil.setPathIsNotContains(MEMBER_CONFIG, "member.online", "当前在线", null, "gui/member.yml");
        // ${day} is left literal for the number of days a member has been offline.
        HandyConfigUtil.setPathIsNotContains(MEMBER_CONFIG, "member.offline", "离线 ${day} 天", null, "gui/member.yml");
        MEMBER_CONFIG = HandyConfigUtil.load("gui/member.yml");


        /* ================================================================================ */
        /* ACTIVITY_CONFIG Start */
        /* ================================================================================ */
        HandyConfigUtil.setPathIsNotContains(ACTIVITY_CONFIG, "mateNotice.range", "all",
                Collections.singletonList("范围 不发 not , 只有有权限匹配的接收 permission , 全部玩家 all"), "gui/activity.yml");
        // Per the attached comment, mateNotice.range takes not, permission or all, and defaults to
        // all.
        HandyConfigUtil.setPathIsNotContains(ACTIVITY_CONFIG, "mateNotice.msg",
                "&8[&c!&8] &a${guildName} &f公会&a向各大公会&7发起了&a公会匹配战 &e速来参与!", null, "gui/activity.yml");
        HandyConfigUtil.setPathIsNotContains(ACTIVITY_CONFIG, "playerCraftingMsg",
                "&8[&a✘&8 &7你正在进行公会战,无法操作该功能", null, "gui/activity.yml");
        HandyConfigUtil.setPathIsNotContains(ACTIVITY_CONFIG, "matePvpClickMsg",
                "&8[&a✘&8] &7公会战匹配点击太快,请稍等&a${time}&7秒后在参加", null, "gui/activity.yml");
        // matePvpClick defaults to 30. By matePvpClickMsg's text, ${time} there is a wait in
        // seconds before a player may click for matching again.
        HandyConfigUtil.setPathIsNotContains(ACTIVITY_CONFIG, "matePvpClick", 30, null, "gui/activity.yml");
        HandyConfigUtil.setPathIsNotContains(ACTIVITY_CONFIG, "season.seasonPvpRemindMsg",
                "&7赛季公会战 将在今日 &a#${time} &7开始 请做好参赛准备", null, "gui/activity.yml");
        // remindTime is a list so that several 24-hour times can be set; the default holds one,
        // 18:50.
        HandyConfigUtil.setPathIsNotContains(ACTIVITY_CONFIG, "seasonPvp.remindTime", Collections.singletonList("18:50"),
                Collections.singletonList("提醒时间,24小时制 可以多个"), "gui/activity.yml");

        // Reload of gui/activity.yml after its six keys.
        ACTIVITY_CONFIG = HandyConfigUtil.load("gui/activity.yml");


        /* ================================================================================ */
        /* SETTING_CONFIG Start */
        /* ================================================================================ */
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "pvp.noWorld", new ArrayList<String>(),
                Collections.singletonList("pvp管理不会生效的世界"), "gui/setting.yml");
        // pvp.noWorld defaults to a new empty ArrayList, so no world is excluded until an entry is
        // added to the file.
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "description.enable", true, null, "gui/setting.yml");
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "description.index", 38, null, "gui/setting.yml");
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "description.name", "   &8[&a变更描述&8]", null, "gui/setting.yml");

        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "description.material", "OAK_SIGN", null, "gui/setting.yml");
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "description.isEnchant", false, null, "gui/setting.yml");

        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "description.lore", Arrays.asList(
                "",
                "&f- &7点击修改公会描述",
                "",
                "&7▪ 当前描述",
                "&c&l>> &a${description}",
                "",
                "&8▪ &7需要支付 &a${price} &7资金",
                "&8▪ &7当前拥有 &a${guildMoney} &7资金",
                "",
                "${button}"), null, "gui/setting.yml");
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "description.custom-model-data", 0, null, "gui/setting.yml");
        // description.price is 1000 of guild funds and is shown through ${price} in the lore.
        // maxFont 48 and maxLine 16 cap total characters and characters per line. A 48-character
        // description split only by length therefore makes three lines of 16.
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "description.price", 1000, Collections.singletonList("需要公会资金"), "gui/setting.yml");
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "description.maxFont", 48, Collections.singletonList("最大多少字 英文逗号,自动换行"), "gui/setting.yml");
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "description.maxLine", 16, Collections.singletonList("每行最大多少字"), "gui/setting.yml");
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "description.yesButton", " &8[&a✔&8] &7点击修改公会描述", null, "gui/setting.yml");
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "description.okButton", "&8[&a✔&8] &7修改公会描述成功", null, "gui/setting.yml");
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "description.noButton", " &8[&c✘&8] &7没有足够资金操作", null, "gui/setting.yml");
        // The prompt says an English comma starts a new line, and that typing T quits without
        // refunding the funds already deducted.
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "description.changDescription", " &8[&a✔&8] &7请在聊天框输入&a公会描述 &7使用英文 &a, &7换行 &7输入 &aT &7退出操作(不返还扣除资金)", null, "gui/setting.yml");

        // setSpawn.noWorld defaults to a one-entry list, notWorld. Per its comment, guild spawns
        // cannot be set in the worlds listed here.
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "setSpawn.noWorld", Collections.singletonList("notWorld"), Collections.singletonList("禁止设置主城的世界"), "gui/setting.yml");

        // Per its comment, an empty prefix or one without the trailing slash creates guild worlds
        // without a folder.
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "createGuildWorld.format", "world_guild/", Collections.singletonList("公会世界名前缀,留空或者去掉 / 表示创建的世界没有文件夹(用来兼容一些特殊版本)"), "gui/setting.yml");

        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "joinMode.enable", "true", null, "gui/setting.yml");
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "joinMode.index", 39, null, "gui/setting.yml");
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "joinMode.name", "   &8[&a设置加入模式&8]", null, "gui/setting.yml");
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "joinMode.material", "fishing_rod", null, "gui/setting.yml");
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "joinMode.isEnchant", false, null, "gui/setting.yml");
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "joinMode.lore", Arrays.asList(
                "",
                "&8▪ 当前状态 &8[${joinStatus}&8]",
                " ",
                "&8▪ &7需支付 &a${price} &7公会资金",
                "&8▪ &7你拥有 &a${money} &7公会资金",
                " ",
                "&8[&a✔&8] &7点击切换"), null, "gui/setting.yml");
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "joinMode.custom-model-data", 0, null, "gui/setting.yml");
        // joinMode.price is 100, matching the lore's ${price} line. apply and auto are the two
        // labels for the lore's ${joinStatus}.
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "joinMode.price", 100, null, "gui/setting.yml");
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "joinMode.apply", "&a会长审批", null, "gui/setting.yml");
        HandyConfigUtil.setPathIsNotContains(SETTING_CONFIG, "joinMode.auto", "&a自动审批", null, "gui/setting.yml");

        // Reload of gui/setting.yml after the pvp, description, setSpawn, createGuildWorld and
        // joinMode keys.
        SETTING_CONFIG = HandyConfigUtil.load("gui/setting.yml");

        /* ================================================================================ */
        /* LANG_CONFIG Start */
        /* ================================================================================ */
        //没有公会赛季
        HandyConfigUtil.setPathIsNotContains(LANG_CONFIG, "noGuildSeason",
                "&8[&a✔&8] &7公会没有参加赛季公会战,&8[&a点击参加&8]", null, "languages/" + CONFIG.getString("language") + ".yml");
        // Each language call builds languages/<language>.yml from CONFIG's language key. CONFIG is
        // not reloaded until the end of upConfig, so every call here uses the value read in init.
        HandyConfigUtil.setPathIsNotContains(LANG_CONFIG, "upMember",
                "&7升级公会人数不足.", null, "languages/" + CONFIG.getString("language") + ".yml");

        //排名 变量
        HandyConfigUtil.setPathIsNotContains(LANG_CONFIG, "guildSort.prosperityDegree", "&a公会活跃", null, "languages/" + CONFIG.getString("language") + ".yml");
        // One label per ranking field, from guild level through monthly activity.
        HandyConfigUtil.setPathIsNotContains(LANG_CONFIG, "guildSort.level", "&a公会等级", null, "languages/" + CONFIG.getString("language") + ".yml");
        HandyConfigUtil.setPathIsNotContains(LANG_CONFIG, "guildSort.money", "&a公会资金", null, "languages/" + CONFIG.getString("language") + ".yml");
        HandyConfigUtil.setPathIsNotContains(LANG_CONFIG, "guildSort.createTime", "&a创建时间", null, "languages/" + CONFIG.getString("language") + ".yml");
        HandyConfigUtil.setPathIsNotContains(LANG_CONFIG, "guildSort.memberCount", "&a公会人数", null, "languages/" + CONFIG.getString("language") + ".yml");
        HandyConfigUtil.setPathIsNotContains(LANG_CONFIG, "guildSort.monthProsperityDegree", "&a月度活跃", null, "languages/" + CONFIG.getString("language") + ".yml");

        //logo选择词条
        HandyConfigUtil.setPathIsNotContains(LANG_CONFIG, "tabHelp.logoId", "&7请输入LogoId,可/plg view logo查看", null, "languages/" + CONFIG.getString("language") + ".yml");

        //WorldEdit文本提示
        HandyConfigUtil.setPathIsNotContains(LANG_CONFIG, "worldEditSucceedMsg", "&a已成功加载WorldEdit 启用公会基地模板功能.", null, "languages/" + CONFIG.getString("language") + ".yml");
        // One message is for a server with WorldEdit installed and the other for a server without
        // it.
        HandyConfigUtil.setPathIsNotContains(LANG_CONFIG, "worldEditFailureMsg", "&7你的服务端没有安装WorldEdit 未启用公会基地模板功能.", null, "languages/" + CONFIG.getString("language") + ".yml");

        //没有描述文本
        HandyConfigUtil.setPathIsNotContains(LANG_CONFIG, "noDescription", "&a暂无描述", null, "languages/" + CONFIG.getString("language") + ".yml");
        //不允许设置公会主城
        HandyConfigUtil.setPathIsNotContains(LANG_CONFIG, "noSetSpawn", "&8[&c✘&8] &7本世界禁止设置公会主城", null, "languages/" + CONFIG.getString("language") + ".yml");
        //入会冷却提示
        HandyConfigUtil.setPathIsNotContains(LANG_CONFIG, "joinUseCoolingMsg", "&8[&c✘&8] &7无权操作,你还需要等待&a${time}小时&7才能操作", null, "languages/" + CONFIG.getString("language") + ".yml");
        //复制
        HandyConfigUtil.setPathIsNotContains(LANG_CONFIG, "copy", "&r   &8[&a点击复制&8]", null, "languages/" + CONFIG.getString("language") + ".yml");
        //开始创建提示
        HandyConfigUtil.setPathIsNotContains(LANG_CONFIG, "createWorldMsg", "&7正在创建中,请稍等...", null, "languages/" + CONFIG.getString("language") + ".yml");
        //没有公会世界,传送失败
        HandyConfigUtil.setPathIsNotContains(LANG_CONFIG, "noGuildWorld", "&8[&c✘&8] &7传送失败,你需要前往创建公会世界的服才能进行传送.", null, "languages/" + CONFIG.getString("language") + ".yml");
        //已经有公会了
        HandyConfigUtil.setPathIsNotContains(LANG_CONFIG, "existGuild", "&8[&c✘&8] &7无法加入,因为你已经有公会了.", null, "languages/" + CONFIG.getString("language") + ".yml");

        // Reloads the language file with a plain load of the built path instead of the
        // loadLangConfig call that init used.
        LANG_CONFIG = HandyConfigUtil.load("languages/" + CONFIG.getString("language") + ".yml");

        /* ================================================================================ */
        /* KIT_PVP_CONFIG Start */
        /* ================================================================================ */

        //默认装备
        HandyConfigUtil.setPathIsNotContains(KIT_PVP_CONFIG, "defaultEquipment", true, Collections.singletonList("是否开启默认装备-皮革套，苹果64，弓1，箭64，石斧1"), "function/kitPvp.yml");
        //pvp安全命令白名单
        HandyConfigUtil.setPathIsNotContains(KIT_PVP_CONFIG, "whiteCommand", Arrays.asList("login", "l"), Collections.singletonList("可执行的白名单指令"), "function/kitPvp.yml");

        // Reload after defaultEquipment and whiteCommand. whiteCommand lists the commands allowed
        // during PvP, with login and l by default.
        KIT_PVP_CONFIG = HandyConfigUtil.load("function/kitPvp.yml");

        /* ================================================================================ */
        /* CREATE_CONFIG Start */
        /* ================================================================================ */
        //创建公会执行的外部指令
        HandyConfigUtil.setPathIsNotContains(CREATE_CONFIG, "command", new ArrayList<String>(), Collections.singletonList("创建公会后执行的指令(支持变量解析) ${player}表示创建人"), "gui/create.yml");
        // command defaults to an empty list. Per its comment, entries run after a guild is
        // created, with ${player} standing for the creator.
        CREATE_CONFIG = HandyConfigUtil.load("gui/create.yml");

        /* ================================================================================ */
        /* SIGN_IN_CONFIG Start */
        /* ================================================================================ */
        //奖励倍数
        HandyConfigUtil.setPathIsNotContains(SIGN_IN_CONFIG, "signIn.default", 1, Collections.singletonList("奖励倍数(可无限扩展和修改子节点，权限格式: playerGuild.signIn.default)"), "gui/signin.yml");
        // Multipliers are default 1, vip1 1.2, vip2 1.5 and vip3 2, and each vipN needs the
        // permission named in its comment. A base of 10 scaled by vip1 gives 12, and by vip3 gives
        // 20.
        HandyConfigUtil.setPathIsNotContains(SIGN_IN_CONFIG, "signIn.vip1", 1.2, Collections.singletonList("vip1的奖励倍数 需要权限 playerGuild.signIn.vip1"), "gui/signin.yml");
        HandyConfigUtil.setPathIsNotContains(SIGN_IN_CONFIG, "signIn.vip2", 1.5, Collections.singletonList("vip2的奖励倍数 需要权限 playerGuild.signIn.vip2"), "gui/signin.yml");
        HandyConfigUtil.setPathIsNotContains(SIGN_IN_CONFIG, "signIn.vip3", 2, Collections.singletonList("vip3的奖励倍数 需要权限 playerGuild.signIn.vip3"), "gui/signin.yml");

        SIGN_IN_CONFIG = HandyConfigUtil.load("gui/signin.yml");

        /* ================================================================================ */
        /* VIEW_CONFIG Start */
        /* ================================================================================ */
        //公会公告
        HandyConfigUtil.setPathIsNotContains(VIEW_CONFIG, "notice.enable", true, null, "gui/view.yml");
        // The notice button uses the shared button field set at slot 13 with material PAINTING.
        HandyConfigUtil.setPathIsNotContains(VIEW_CONFIG, "notice.index", 13, null, "gui/view.yml");
        HandyConfigUtil.setPathIsNotContains(VIEW_CONFIG, "notice.name", "   &8[&a公会公告&8]", null, "gui/view.yml");
        HandyConfigUtil.setPathIsNotContains(VIEW_CONFIG, "notice.material", "PAINTING", null, "gui/view.yml");
        HandyConfigUtil.setPathIsNotContains(VIEW_CONFIG, "notice.isEnchant", false, null, "gui/view.yml");
        HandyConfigUtil.setPathIsNotContains(VIEW_CONFIG, "notice.lore", Collections.singletonList("&f- &7点击查看公会公告"), null, "gui/view.yml");
        HandyConfigUtil.setPathIsNotContains(VIEW_CONFIG, "notice.custom-model-data", 0, null, "gui/view.yml");

        // Reload of gui/view.yml after the notice button keys.
        VIEW_CONFIG = HandyConfigUtil.load("gui/view.yml");

        /* ================================================================================ */
        /* CONFIG Start */
        /* ================================================================================ */
        //加载玩家头颅
        HandyConfigUtil.setPathIsNotContains(CONFIG, "setHead", true, Collections.singletonList("是否开启加载公会成员头颅"), "config.yml");

        //公会战结束模式
        HandyConfigUtil.setPathIsNotContains(CONFIG, "pvpEndModel", "default"
                , Arrays.asList("公会战结束模式 default:回到玩家比赛开始前位置 lookLocation:回到观站点 spawn:回到主城"
                        , "不填上面三种类型 例如: pvpEndModel: \"suicide\" 效果是玩家执行这个 suicide 指令"), "config.yml");

        // joinUseCooling defaults to 6, in hours per its comment, the same unit that LANG_CONFIG's
        // joinUseCoolingMsg shows with ${time}.
        HandyConfigUtil.setPathIsNotContains(CONFIG, "joinUseCooling", 6,
                Collections.singletonList("新玩家公会后可以操作(签到)的冷却时间 单位 小时"), "config.yml");

        // CONFIG is reloaded last, so every language-file call above used the language key read in
        // init. init then reads guiIndex from this new object.
        CONFIG = HandyConfigUtil.load("config.yml");

    }

}
