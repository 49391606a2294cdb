/*
 * Collection checks that accept null, plus a comma join; a null collection counts as empty.
 */
package com.beldetec.guild.lib.core;

import java.util.Collection;
import java.util.List;

/**
 * 集合工具
 */
public class CollUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * 英文逗号拼接，null 或空为 ""
     */
    public static String listToStr(List<String> list) {
        // No space is added, e.g. [a, b] becomes a,b.
        return isEmpty(list) ? "" : String.join(",", list);
    }
}
