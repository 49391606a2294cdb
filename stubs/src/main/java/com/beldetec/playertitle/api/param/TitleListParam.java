// Stand-in for PlayerTitle's title parameter (written from PlayerGuild's calls).
package com.beldetec.playertitle.api.param;

import com.beldetec.playertitle.constants.BuyTypeEnum;
import java.util.List;

public class TitleListParam {
    private String titleName;
    private BuyTypeEnum buyTypeEnum;
    private Integer amount;
    private Integer day;
    private Integer isHide;
    private String description;
    private Boolean isPrefixAndSuffix;
    private List<TitleBuffParam> titleBuffs;

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public BuyTypeEnum getBuyTypeEnum() {
        return buyTypeEnum;
    }

    public void setBuyTypeEnum(BuyTypeEnum buyTypeEnum) {
        this.buyTypeEnum = buyTypeEnum;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Integer getIsHide() {
        return isHide;
    }

    public void setIsHide(Integer isHide) {
        this.isHide = isHide;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getIsPrefixAndSuffix() {
        return isPrefixAndSuffix;
    }

    public void setIsPrefixAndSuffix(Boolean isPrefixAndSuffix) {
        this.isPrefixAndSuffix = isPrefixAndSuffix;
    }

    public List<TitleBuffParam> getTitleBuffs() {
        return titleBuffs;
    }

    public void setTitleBuffs(List<TitleBuffParam> titleBuffs) {
        this.titleBuffs = titleBuffs;
    }
}
