package com.beldetec.guild.lib.db;

import java.io.Serializable;
import java.util.function.Function;

/**
 * 列：实体 getter 的方法引用，如 GuildNotice::getGuildInfoId
 */
@FunctionalInterface
public interface DbFunction<T, R> extends Function<T, R>, Serializable {
}
