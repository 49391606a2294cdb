/*
 * Reopens storage through SqlManagerUtil with the loaded storage settings and the plugin data
 * folder; STORAGE_CONFIG and PLUGIN must be set first.
 */
package com.beldetec.guild.lib.api;

import com.beldetec.guild.lib.constants.BaseConstants;
import com.beldetec.guild.lib.util.SqlManagerUtil;

/**
 * 存储
 */
public class StorageApi {

    /**
     * 按 BaseConstants.STORAGE_CONFIG 的 storage-method 重新打开存储 (不建表)
     */
    public static void enableSql() {
        SqlManagerUtil.getInstance().enableSql(BaseConstants.STORAGE_CONFIG, BaseConstants.PLUGIN.getDataFolder());
    }
}
