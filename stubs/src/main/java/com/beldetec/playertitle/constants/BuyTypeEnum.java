// Stand-in for PlayerTitle's purchase types (written from PlayerGuild's calls): NOT = not for sale.
package com.beldetec.playertitle.constants;

public enum BuyTypeEnum {
    NOT
}
