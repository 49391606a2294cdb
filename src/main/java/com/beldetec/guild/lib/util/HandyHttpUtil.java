/*
 * Checks for a newer plugin release. It fetches a JSON document whose tag_name field holds the
 * latest version, compares it segment by segment with the running version, and tells an operator
 * when it is newer. checkVersion moves the blocking request onto an async task, and getNewVersion
 * folds every failure into null.
 */
package com.beldetec.guild.lib.util;

import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.constants.BaseConstants;
import com.beldetec.guild.lib.core.JsonUtil;
import com.beldetec.guild.lib.expand.adapter.HandySchedulerUtil;
import com.google.gson.JsonObject;
import org.bukkit.entity.Player;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 版本检查 (GitHub releases/latest 的 tag_name)
 */
public class HandyHttpUtil {

    /**
     * 异步检查，有新版本时只告诉 op
     */
    public static void checkVersion(Player player, String url) {
        // Non-operators return before any task is scheduled, so no request is made for them.
        if (!player.isOp()) {
            return;
        }
        HandySchedulerUtil.runTaskAsynchronously(() -> {
            String tag = getNewVersion(url);
            if (tag != null) {
                MessageApi.sendMessage(player, "&a" + BaseConstants.PLUGIN.getName() + " 有新版本: " + tag + " (当前: " + BaseConstants.PLUGIN.getDescription().getVersion() + ")");
            }
        });
    }

    /**
     * 比当前版本新的 tag_name，没有或失败为 null；阻塞，在异步线程调用
     */
    public static String getNewVersion(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Five seconds each for connecting and for reading bound how long the async task can
            // block.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("Accept", "application/vnd.github+json");
            connection.setRequestProperty("User-Agent", BaseConstants.PLUGIN.getName());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
            }
            // A missing tag_name makes get return null, and the resulting exception ends in the
            // catch and yields null. The same happens with a non-JSON body or an HTTP error
            // status.
            String tag = JsonUtil.toBean(new String(body.toByteArray(), StandardCharsets.UTF_8), JsonObject.class).get("tag_name").getAsString();
            return isNewer(tag, BaseConstants.PLUGIN.getDescription().getVersion()) ? tag : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * 按数字段比较，忽略开头的 v
     */
    static boolean isNewer(String tag, String current) {
        // Strips one leading v and splits on runs of non-digits, so "v1.10.0-beta" becomes 1, 10,
        // 0.
        String[] a = tag.replaceFirst("^[vV]", "").split("\\D+");
        String[] b = current.replaceFirst("^[vV]", "").split("\\D+");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing or empty segments count as zero. "1.2" against "1.2.0" compares equal and
            // returns false, while "1.10" against "1.9" returns true at the second segment.
            long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
            long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
