/*
 * Entity class metadata kept at runtime; value is the table name and must be given, while comment
 * defaults to empty.
 */
package com.beldetec.guild.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表名：实体类上标注，启动时由 InitApi.enableSql 建表
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TableName {
    String value();

    String comment() default "";
}
