/*
 * Loads YAML files from the plugin data folder. When a file is absent, it first copies the jar's
 * bundled copy or creates an empty file. The main config and the current language file are
 * published through shared BaseConstants fields. loadLangConfig records the language path before
 * loading so that load can recognise it. setPath writes a value and optional comments, then saves
 * the whole config to a given file.
 */
package com.beldetec.guild.lib.util;

import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.constants.BaseConstants;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 配置文件：数据目录下的 yml，缺少时先从 jar 复制 (jar 也没有时为空文件)
 */
public class HandyConfigUtil {

    public static FileConfiguration loadConfig() {
        return load("config.yml");
    }

    /**
     * languages/language.yml，BaseUtil.getLangMsg 读取它
     */
    public static FileConfiguration loadLangConfig(String language, boolean b) {
        // This must be set before load runs, because load compares the path against LANG_PATH to
        // decide whether to replace LANG_CONFIG.
        BaseConstants.LANG_PATH = "languages/" + language + ".yml";
        return load(BaseConstants.LANG_PATH);
    }

    /**
     * 每次返回新对象；config.yml 和当前语言文件同时更新 lib 的引用
     */
    public static FileConfiguration load(String path) {
        File file = new File(BaseConstants.PLUGIN.getDataFolder(), path);
        if (!file.exists()) {
            try {
                copyOrCreate(path, file);
            } catch (IOException e) {
                // Failure is only logged, and loading continues with whatever file state exists.
                MessageApi.sendConsoleMessage("&c无法创建 " + path + ": " + e.getMessage());
            }
        }
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        // Example: load("config.yml") replaces CONFIG, while load("languages/en.yml") replaces
        // LANG_CONFIG only if that is the current LANG_PATH.
        if ("config.yml".equals(path)) {
            BaseConstants.CONFIG = config;
        }
        if (path.equals(BaseConstants.LANG_PATH)) {
            BaseConstants.LANG_CONFIG = config;
        }
        return config;
    }

    /**
     * 不包含 path 时设置 (和注释) 并保存到 relativePath
     */
    public static void setPathIsNotContains(FileConfiguration config, String path, Object value, List<String> comments, String relativePath) {
        if (!config.contains(path)) {
            setPath(config, path, value, comments, relativePath);
        }
    }

    public static void setPath(FileConfiguration config, String path, Object value, List<String> comments, String relativePath) {
        config.set(path, value);
        if (comments != null) {
            config.setComments(path, comments);
        }
        try {
            // The entire config object is saved, so the target file is rewritten with all of its
            // current keys, not just this one.
            config.save(new File(BaseConstants.PLUGIN.getDataFolder(), relativePath));
        } catch (IOException e) {
            MessageApi.sendConsoleMessage("&c无法保存 " + relativePath + ": " + e.getMessage());
        }
    }

    /**
     * 只保存 key，不做校验
     */
    public static void loadKey(String key, boolean b) {
        BaseConstants.SECRET_KEY = key;
    }

    private static void copyOrCreate(String path, File file) throws IOException {
        try (InputStream in = BaseConstants.PLUGIN.getResource(path)) {
            if (in != null) {
                // With replace set to false an existing file is not overwritten; here the file is
                // already known to be absent.
                BaseConstants.PLUGIN.saveResource(path, false);
                return;
            }
        }
        File parent = file.getParentFile();
        // The parent may be missing for nested paths such as languages/..., and createNewFile does
        // not create directories.
        if (!parent.exists() && !parent.mkdirs()) {
            throw new IOException("mkdirs " + parent);
        }
        if (!file.createNewFile()) {
            throw new IOException("create " + file);
        }
    }
}
