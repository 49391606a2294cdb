package com.beldetec.guild.lib.constants;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * lib 全局状态
 */
public class BaseConstants {
    /**
     * 插件，由 InitApi.getInstance 设置
     */
    public static JavaPlugin PLUGIN;
    /**
     * storage.yml
     */
    public static FileConfiguration STORAGE_CONFIG;
    /**
     * config.yml (debug)
     */
    public static FileConfiguration CONFIG;
    /**
     * 语言文件及其路径
     */
    public static FileConfiguration LANG_CONFIG;
    public static String LANG_PATH;
    /**
     * HandyConfigUtil.loadKey 保存的 key
     */
    public static String SECRET_KEY;
}
