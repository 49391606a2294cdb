/*
 * Applies guild buffs to players as potion effects. callBuffEvent looks up the player's guild and
 * its buffs, then fires GuildBuffEvent on the main thread. setBuff swaps the player's previous
 * guild effects for the new list and records it in a shared map, and removeBuff uses that record
 * to take the effects off again.
 */
package com.beldetec.guild.util;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.enter.GuildBuff;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.event.GuildBuffEvent;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.service.GuildBuffService;
import com.beldetec.guild.service.GuildPlayerService;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * 公会buff管理：buff类型为药水效果名称，等级为药水等级，其他类型不生效
 */
public class BuffManageUtil {

    private BuffManageUtil() {
    }

    /**
     * 玩家UUID -> 已生效的公会buff
     */
    private static final Map<UUID, List<GuildBuff>> PLAYER_BUFF_MAP = new ConcurrentHashMap<>();

    /**
     * 查询玩家公会的buff，在主线程触发 GuildBuffEvent
     *
     * @param player 玩家
     */
    public static void callBuffEvent(Player player) {
        GuildPlayer guildPlayer = GuildConstants.PLAYER_GUILD_MAP.get(player.getUniqueId());
        if (guildPlayer == null) {
            // The cached guild membership is tried first, then a lookup by name when the player is
            // not in the cache.
            guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
        }
        if (guildPlayer == null) {
            return;
        }
        List<GuildBuff> buffList = GuildBuffService.getInstance().findByGuildInfoId(guildPlayer.getGuildInfoId());
        // No buffs means no event, so this path leaves any effects already applied as they are.
        if (CollUtil.isEmpty(buffList)) {
            return;
        }
        // The lookups run on the caller's thread; only the event is scheduled onto the main
        // thread.
        Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> Bukkit.getServer().getPluginManager().callEvent(new GuildBuffEvent(player, buffList)));
    }

    /**
     * 设置buff，先移除之前的公会buff
     *
     * @param player   玩家
     * @param buffList buff
     */
    public static void setBuff(Player player, List<GuildBuff> buffList) {
        removeBuff(player);
        if (CollUtil.isEmpty(buffList)) {
            return;
        }
        for (GuildBuff guildBuff : buffList) {
            PotionEffectType type = PotionEffectType.getByName(guildBuff.getBuffType());
            if (type == null) {
                continue;
            }
            // Level becomes amplifier level - 1, so level 2 gives amplifier 1, and a null or
            // non-positive level counts as 1. Integer.MAX_VALUE ticks keeps the effect on
            // indefinitely.
            int level = guildBuff.getLevel() != null && guildBuff.getLevel() > 0 ? guildBuff.getLevel() : 1;
            player.addPotionEffect(new PotionEffect(type, Integer.MAX_VALUE, level - 1));
        }
        // The whole list is stored, unknown types included, and removeBuff skips those again.
        PLAYER_BUFF_MAP.put(player.getUniqueId(), buffList);
    }

    /**
     * 移除公会buff
     *
     * @param player 玩家
     */
    public static void removeBuff(Player player) {
        List<GuildBuff> buffList = PLAYER_BUFF_MAP.remove(player.getUniqueId());
        if (CollUtil.isEmpty(buffList)) {
            return;
        }
        for (GuildBuff guildBuff : buffList) {
            PotionEffectType type = PotionEffectType.getByName(guildBuff.getBuffType());
            if (type != null) {
                // Removes every effect of that type, whatever applied it.
                player.removePotionEffect(type);
            }
        }
    }
}
