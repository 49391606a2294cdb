/*
 * Shares one Gson instance, which is thread-safe, for converting objects to JSON and back.
 */
package com.beldetec.guild.lib.core;

import com.google.gson.Gson;

/**
 * json 工具
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T toBean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
