// Stand-in for PlayerTitle's buff parameter (written from PlayerGuild's calls).
package com.beldetec.playertitle.api.param;

import com.beldetec.playertitle.constants.BuffTypeEnum;

public class TitleBuffParam {
    private BuffTypeEnum buffType;
    private String buffContent;

    public void setBuffType(BuffTypeEnum buffType) {
        this.buffType = buffType;
    }

    public String getBuffContent() {
        return buffContent;
    }

    public void setBuffContent(String buffContent) {
        this.buffContent = buffContent;
    }
}
