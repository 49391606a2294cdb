package com.beldetec.guild.lib.db.enums;

/**
 * 索引类型
 */
public enum IndexEnum {
    /**
     * 无索引
     */
    NOT,
    /**
     * 普通索引
     */
    INDEX,
    /**
     * 唯一索引
     */
    UNIQUE
}
