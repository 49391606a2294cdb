/*
 * Prepares a player for a guild PVP fight according to the kit PVP config. kitPvp runs its steps
 * in a fixed order: configured commands, flight ban, removal of title, race and potion buffs, then
 * the max-health change and a full heal. The max health a player had before the change is recorded
 * in a shared map keyed by UUID. Leather equipment is applied separately through equipment.
 */
package com.beldetec.guild.util;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.enter.GuildEquipment;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.constants.VersionCheckEnum;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.playerrace.api.PlayerRaceApi;
import com.beldetec.playertitle.api.PlayerTitleApi;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

public class KitPvpUtil {

    /**
     * PVP 活动配置
     *
     * @param player
     */
    public static void kitPvp(Player player) {
        // The heal comes last so that it fills to the new maximum; with maxHealth.health set to
        // 40, the player ends at 40 health.
        sendCommand(player);
        banFly(player);
        removePlayerTitleBuff(player);
        removePlayerRaceBuff(player);
        removePotionEffectBuff(player);
        setMaxHealth(player);
        setHealth(player);
    }

    /**
     * 玩家UUID -> 活动前的最大生命值
     */
    public static volatile Map<UUID, Double> GUILD_PVP_START_PLAYER_HEALTH_MAP = new ConcurrentHashMap<>();

    /**
     * 设置玩家最大生命值
     *
     * @param player
     */
    public static void setMaxHealth(Player player) {

        if (!ConfigUtil.KIT_PVP_CONFIG.getBoolean("maxHealth.enable", false)) {
            return;
        }

        // The old maximum is recorded only when the feature is enabled, and put replaces any
        // earlier entry for the same UUID.
        GUILD_PVP_START_PLAYER_HEALTH_MAP.put(player.getUniqueId(), player.getMaxHealth());

        // Falls back to 20, the default player maximum, when no value is configured.
        double health = ConfigUtil.KIT_PVP_CONFIG.getDouble("maxHealth.health", 20d);

        player.setMaxHealth(health);
    }

    /**
     * 设置生命值满血
     *
     * @param player
     */
    public static void setHealth(Player player) {
        player.setHealth(player.getMaxHealth());
    }

    public static void equipment(Player player, Color color, List<GuildEquipment> equipmentList) {

        // Skipped when the config flag is off or when the server's version id is at or below that
        // of 1.8.
        if (!ConfigUtil.KIT_PVP_CONFIG.getBoolean("equipment", false) || VersionCheckEnum.getEnum().getVersionId() <= VersionCheckEnum.V_1_8.getVersionId()) {
            return;
        }

        LeatherUtil.getInstance().setPlayerLeatherItemStack(player, color, equipmentList);
    }

    /**
     * 发送指定指令
     *
     * @param player
     */
    private static void sendCommand(Player player) {
        List<String> commandList = ConfigUtil.KIT_PVP_CONFIG.getStringList("performCommand.command");
        // Commands run only when the list is non-empty and performCommand.enable is true.
        if (CollUtil.isEmpty(commandList)) {
            return;
        }

        if (!ConfigUtil.KIT_PVP_CONFIG.getBoolean("performCommand.enable", false)) {
            return;
        }


        for (String command : commandList) {
            command = command.replace("${player}", player.getName());
            // A command with "[Console]" anywhere has the tag stripped and runs as the console. So
            // "[Console] give ${player} apple" becomes "give <name> apple". Any other command runs
            // as the player, with that player's permissions.
            if (command.contains("[Console]")) {
                command = command.replace("[Console]", "").trim();
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);

            } else {
                player.performCommand(command);
            }
        }

    }

    /**
     * 禁止玩家飞行
     *
     * @param player
     */
    private static void banFly(Player player) {
        if (!ConfigUtil.KIT_PVP_CONFIG.getBoolean("banFly", false)) {
            return;
        }
        player.setAllowFlight(false);
    }


    /**
     * 玩家称号Buff 移除
     *
     * @param player
     */
    private static void removePlayerTitleBuff(Player player) {
        // Both the plugin's USE_TITLE flag and the config key, which defaults to true, must hold;
        // the notice is sent after the buff is removed.
        if (PlayerGuild.USE_TITLE) {
            if (ConfigUtil.KIT_PVP_CONFIG.getBoolean("playerTitleBuff", true)) {
                PlayerTitleApi.getInstance().removeBuff(player);
                MessageApi.sendMessage(player, ConfigUtil.KIT_PVP_CONFIG.getString("playerTitleBuffOffMsg"));
            }
        }
    }

    /**
     * 玩家种族Buff 移除
     *
     * @param player
     */
    private static void removePlayerRaceBuff(Player player) {
        // Same double check for the race plugin: the race buff is cancelled through
        // temporaryCancel, and then the player is told.
        if (PlayerGuild.USE_RACE) {
            if (ConfigUtil.KIT_PVP_CONFIG.getBoolean("playerRaceBuff", true)) {
                PlayerRaceApi.getInstance().temporaryCancel(player);
                MessageApi.sendMessage(player, ConfigUtil.KIT_PVP_CONFIG.getString("playerRaceBuffOffMsg"));
            }
        }
    }

    /**
     * 系统药水效果Buff 移除
     *
     * @param player
     */
    private static void removePotionEffectBuff(Player player) {
        if (!ConfigUtil.KIT_PVP_CONFIG.getBoolean("potionEffectBuff", true)) {
            return;
        }

        // Each active effect is removed by its type, and the notice goes out only when at least
        // one effect was found.
        Collection<PotionEffect> activePotionEffects = player.getActivePotionEffects();
        if (CollUtil.isNotEmpty(activePotionEffects)) {
            for (PotionEffect potionEffect : activePotionEffects) {
                player.removePotionEffect(potionEffect.getType());
            }
            MessageApi.sendMessage(player, ConfigUtil.KIT_PVP_CONFIG.getString("potionEffectBuffOnMsg"));
        }
    }
}
