/*
 * Defines the purchase-limit periods for shop items, each a lowercase key plus a label. The label
 * is read from SHOP_CONFIG when the enum class initialises, with a built-in default, so it is
 * fixed from then on. Lookups compare keys ignoring case. getEnum returns null for an unknown key,
 * while getEnumDefaultOnly falls back to ONLY. getShopBuyLimitTypeList feeds the key list to tab
 * completion.
 */
package com.beldetec.guild.constants;

import com.beldetec.guild.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 简述：商店购买限制类型
 * <p>
 * 详述：商店购买限制类型
 * 
 */
public enum ShopBuyLimitTypeEnum {

    /**
     * 今天 本周 本月 永久
     */
    DAY("day", ConfigUtil.SHOP_CONFIG.getString("day", "今天")),
    WEEK("week", ConfigUtil.SHOP_CONFIG.getString("week", "本周")),
    MONTH("month", ConfigUtil.SHOP_CONFIG.getString("month", "本月")),
    /**
     * ONLY is the fallback period returned by getEnumDefaultOnly.
     */
    ONLY("only", ConfigUtil.SHOP_CONFIG.getString("only", "永久")),
    ;
    
    /**
     * 名字
     */
    private final String name;
    /**
     * 描述
     */
    private final String desc;

    /**
     * 获取所有类型
     *
     * @return 类型名称列表
     */
    public static List<String> getShopBuyLimitTypeList() {
        // Keys come out in declaration order: day, week, month, only.
        List<String> typeList = new ArrayList<>();
        for (ShopBuyLimitTypeEnum shopBuyLimitTypeEnum : ShopBuyLimitTypeEnum.values()) {
            typeList.add(shopBuyLimitTypeEnum.getName());
        }
        return typeList;
    }

    /**
     * 获取 商店购买限制类型枚举
     *
     * @param type 类型
     * @return ShopBuyLimitTypeEnum
     */
    public static ShopBuyLimitTypeEnum getEnum(String type) {
        for (ShopBuyLimitTypeEnum shopBuyLimitTypeEnum : ShopBuyLimitTypeEnum.values()) {
            if (shopBuyLimitTypeEnum.getName().equalsIgnoreCase(type)) {
                return shopBuyLimitTypeEnum;
            }
        }
        // An unknown or null type matches nothing, since equalsIgnoreCase(null) is false.
        return null;
    }

    /**
     * 获取 商店购买限制类型枚举 默认永久
     *
     * @param type 类型
     * @return ShopBuyLimitTypeEnum
     */
    public static ShopBuyLimitTypeEnum getEnumDefaultOnly(String type) {
        for (ShopBuyLimitTypeEnum shopBuyLimitTypeEnum : ShopBuyLimitTypeEnum.values()) {
            if (shopBuyLimitTypeEnum.getName().equalsIgnoreCase(type)) {
                return shopBuyLimitTypeEnum;
            }
        }
        // For example "yearly" or null resolves to ONLY rather than null.
        return ShopBuyLimitTypeEnum.ONLY;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    ShopBuyLimitTypeEnum(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

}
