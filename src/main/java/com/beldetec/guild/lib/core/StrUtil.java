/*
 * String checks that accept null, comma splitting and ${key} replacement.
 */
package com.beldetec.guild.lib.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字符串工具
 */
public class StrUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * "1, 2,3" -> [1, 2, 3]
     */
    public static List<Integer> strToIntList(String str) {
        // Blank pieces are skipped and the others trimmed, e.g. "1,,2 " gives [1, 2]; a non-number
        // throws NumberFormatException.
        List<Integer> list = new ArrayList<>();
        for (String s : strToStrList(str)) {
            if (!s.trim().isEmpty()) {
                list.add(Integer.valueOf(s.trim()));
            }
        }
        return list;
    }

    /**
     * 按英文逗号拆分，null 或空为空列表
     */
    public static List<String> strToStrList(String str) {
        // Returns a mutable copy; String.split drops trailing empty pieces, so "a,b," gives [a,
        // b].
        return isEmpty(str) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(str.split(",")));
    }

    /**
     * 替换 ${key}
     */
    public static String replace(String text, String key, String value) {
        // A null value replaces the marker with nothing, and a null text gives an empty result.
        return text == null ? "" : text.replace("${" + key + "}", value == null ? "" : value);
    }
}
