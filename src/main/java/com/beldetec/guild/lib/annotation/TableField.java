/*
 * Column metadata kept at runtime on entity fields; only value, the column name, has no default,
 * so every use must give it.
 */
package com.beldetec.guild.lib.annotation;

import com.beldetec.guild.lib.db.enums.IndexEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段：只有标注的字段才是表的列
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TableField {
    String value();

    String comment() default "";

    boolean notNull() default false;

    int length() default 255;

    IndexEnum indexEnum() default IndexEnum.NOT;

    String fieldDefault() default "";
}
