/*
 * Lists the states of a guild application (pending, agreed, refused, cancelled), each with a
 * numeric id from 1 to 4 and a display label.
 */
package com.beldetec.guild.constants;

public enum ApplyTypeEnum {
    PENDING(1, "待审批"),
    AGREE(2, "同意"),
    REFUSE(3, "拒绝"),
    CANCEL(4, "取消");

    private final Integer id;
    private final String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    ApplyTypeEnum(Integer id, String name) {
        this.id = id;
        this.name = name;
    }
}
