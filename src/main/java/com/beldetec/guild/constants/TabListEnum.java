/*
 * Drives tab completion for the guild command. Each constant holds a suggestion list, an argument
 * position and the word that must sit there, and the argument count at which it applies.
 * returnList first handles the arguments that complete with every guild name from
 * GuildInfoService. It then scans all constants and returns the list of the last one that matches,
 * or an empty list when none match. Lists built from language messages and other enums are fixed
 * when the class initialises.
 */
package com.beldetec.guild.constants;

import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildInfoService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 简述：tab 补全
 * <p>
 * 详述：tab 补全
 *
 */
public enum TabListEnum {

    /**
     * 第一层
     */
    FIRST(Arrays.asList("create", "open", "view", "addShop", "addLogo", "setLocation", "dissolve", "setEquipment", "reload", "editGuildName",
            "getIp", "restore", "give", "take", "set", "refresh", "look", "start", "convert", "giveLogo", "setDefaultLogo", "me", "join"), 0, null, 1),

    /**
     * 创建
     */
    CREATE_TWO(Collections.singletonList(BaseUtil.getLangMsg("tabHelp.guildName")), 1, "create", 2),


    /**
     * 查看
     */
    VIEW_TWO(Arrays.asList("location", "shop", "logo", "equipment", "notice"), 1, "view", 2),

    /**
     * 创建商城
     */
    ADD_SHOP_TWO(Collections.singletonList(BaseUtil.getLangMsg("tabHelp.price")), 1, "addShop", 2),

    /**
     * 创建商城
     */
    ADD_SHOP_THREE(Collections.singletonList(BaseUtil.getLangMsg("tabHelp.level")), 1, "addShop", 3),

    /**
     * 创建商城
     */
    ADD_SHOP_FOUR(Collections.singletonList(BaseUtil.getLangMsg("tabHelp.limit")), 1, "addShop", 4),

    /**
     * 创建商城
     */
    ADD_SHOP_FIVE(ShopBuyLimitTypeEnum.getShopBuyLimitTypeList(), 1, "addShop", 5),

    /**
     * 创建Logo
     */
    ADD_LOGO_TWO(Collections.singletonList(BaseUtil.getLangMsg("tabHelp.price")), 1, "addLogo", 2),

    /**
     * 创建Logo
     */
    ADD_LOGO_THREE(Collections.singletonList(BaseUtil.getLangMsg("tabHelp.level")), 1, "addLogo", 3),

    /**
     * 创建Logo
     */
    ADD_LOGO_FOUR(Collections.singletonList(BaseUtil.getLangMsg("tabHelp.logoId")), 1, "addLogo", 4),

    /**
     * 创建地点
     */
    ADD_LOCATION_TWO(GuildActivityType.getPvpLocationType(), 1, "setLocation", 2),

    /**
     * 创建地点
     */
    ADD_LOCATION_THREE(Collections.singletonList(BaseUtil.getLangMsg("tabHelp.pvpName")), 1, "setLocation", 3),

    /**
     * 创建地点
     */
    ADD_LOCATION_FOUR(Collections.singletonList(BaseUtil.getLangMsg("tabHelp.spawnName")), 1, "setLocation", 4),

    /**
     * 修改工会名字
     */
    EDIT_GUILD_NAME_TWO(Collections.singletonList(BaseUtil.getLangMsg("tabHelp.guildName")), 1, "editGuildName", 2),

    /**
     * 增加参数
     */
    GIVE_TWO(Arrays.asList("guildMoney", "guildActive", "player"), 1, "give", 2),

    /**
     * 减少参数
     */
    TAKE_TWO(Arrays.asList("guildMoney", "guildActive", "player"), 1, "take", 2),

    /**
     * 设置参数
     */
    SET_TWO(Arrays.asList("guildMoney", "guildActive", "player"), 1, "set", 2),

    /**
     * 玩家
     */
    GIVE_PLAYER_THREE(null, 2, "player", 3),

    /**
     * 增加数量
     */
    GIVE_FOUR(Collections.singletonList(BaseUtil.getLangMsg("tabHelp.number")), 1, "give", 4),

    /**
     * 减少数量
     */
    TAKE_FOUR(Collections.singletonList(BaseUtil.getLangMsg("tabHelp.number")), 1, "take", 4),

    /**
     * 设置数量
     */
    SET_FOUR(Collections.singletonList(BaseUtil.getLangMsg("tabHelp.number")), 1, "set", 4),

    /**
     * 修复工会
     */
    RESTORE_TWO(null, 1, "restore", 2),

    /**
     * 设置装备
     */
    SET_EQUIPMENT_TWO(EquipmentSlotEnum.getEquipmentSlotList(), 1, "setEquipment", 2),

    /**
     * 转换
     */
    CONVERT_ONE(Arrays.asList("MySQL", "SQLite"), 1, "convert", 2),

    /**
     * 工会排序
     */
    OPEN_TWO(GuildSortEnum.getSortList(), 1, "open", 2),

    /**
     * 设置默认Logo
     */
    SET_DEFAULT_LOGO_TWO(Collections.singletonList(BaseUtil.getLangMsg("tabHelp.level")), 1, "setDefaultLogo", 2),
    
    /**
     * 工会
     */
    ME_TWO(Arrays.asList("activity", "sacredStone", "signIn", "shop", "bank", "member", "task", "title"), 1, "me", 2),

    ;

    /**
     * 集合参数
     */
    private final List<String> list;

    /**
     * 前一个位置
     */
    private final int befPos;

    /**
     * 前一个参数
     */
    private final String bef;

    /**
     * 数量
     */
    private final int num;

    /**
     * 返回列表
     *
     * @param args       参数
     * @param argsLength 参数长度
     * @return List<String>
     */
    public static List<String> returnList(String[] args, int argsLength) {
        List<String> completions = new ArrayList<>();
        // With exactly two arguments, dissolve, join, giveLogo and look all complete to the full
        // list of guild names.
        if (argsLength == 2 && ("dissolve".equalsIgnoreCase(args[0]) || "join".equalsIgnoreCase(args[0])
                || "giveLogo".equalsIgnoreCase(args[0]) || "look".equalsIgnoreCase(args[0]))) {
            return GuildInfoService.getInstance().findNameAll();
        }
        // For any command whose second word is guildMoney or guildActive, the third argument
        // completes to guild names; this check runs before the scan, so it takes precedence over
        // entries with num 3.
        if (argsLength == 3 && ("guildMoney".equalsIgnoreCase(args[1]) || "guildActive".equalsIgnoreCase(args[1]))) {
            return GuildInfoService.getInstance().findNameAll();
        }
        // The constants act as a rule table; each one is tested against the typed arguments.
        for (TabListEnum tabListEnum : TabListEnum.values()) {
            // A constant matches when index befPos-1 is within args, the word there equals bef
            // ignoring case, and num equals argsLength. When bef is null the word is not read, so
            // FIRST with befPos 0 never indexes args[-1]. For ["addShop","10",""] with argsLength
            // 3, ADD_SHOP_THREE (befPos 1, bef "addShop", num 3) matches and gives the level hint.
            if (tabListEnum.getBefPos() - 1 < args.length
                    && (tabListEnum.getBef() == null || tabListEnum.getBef().equalsIgnoreCase(args[tabListEnum.getBefPos() - 1]))
                    && tabListEnum.getNum() == argsLength
            ) {
                // There is no break, so a later matching constant overwrites an earlier one.
                // Constants with a null list, such as RESTORE_TWO or GIVE_PLAYER_THREE (give
                // player … at argument 3), make the method return null.
                completions = tabListEnum.getList();
            }
        }
        return completions;
    }

    /**
     * Returned as stored, so it may be null.
     */
    public List<String> getList() {
        return list;
    }

    public int getBefPos() {
        return befPos;
    }

    public String getBef() {
        return bef;
    }

    public int getNum() {
        return num;
    }

    TabListEnum(List<String> list, int befPos, String bef, int num) {
        this.list = list;
        this.befPos = befPos;
        this.bef = bef;
        this.num = num;
    }

}
