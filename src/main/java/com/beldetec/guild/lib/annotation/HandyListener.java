/*
 * Class marker kept at runtime and read by InitApi.initListener.
 */
package com.beldetec.guild.lib.annotation;

import com.beldetec.guild.lib.constants.VersionCheckEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 监听器：InitApi.initListener 注册带此注解的类，服务器版本低于 version 时跳过
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HandyListener {
    /**
     * The default V_1_8 is never above the detected server version, so the listener registers on
     * any server.
     */
    VersionCheckEnum version() default VersionCheckEnum.V_1_8;
}
