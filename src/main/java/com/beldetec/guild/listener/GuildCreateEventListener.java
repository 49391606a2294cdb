/*
 * Handles guild creation with two listeners on the same event. At LOWEST priority it builds and
 * stores the guild, the founder's membership and logo record, then sets up the title, task and
 * chat channel. At NORMAL priority it runs configured console commands; Bukkit calls LOWEST
 * handlers first, so the guild already exists when the commands run. The creation path cancels the
 * player's pending applications and stores GuildInfo to get its id. Every later record is keyed on
 * that id, and the path ends by caching the member, firing the join event and announcing the new
 * guild.
 */
package com.beldetec.guild.listener;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.ApplyTypeEnum;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildLogo;
import com.beldetec.guild.enter.GuildLogoShop;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.event.GuildCreateEvent;
import com.beldetec.guild.hook.PlayerChatUtil;
import com.beldetec.guild.hook.PlayerTaskUtil;
import com.beldetec.guild.hook.PlayerTitleUtil;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.service.GuildApplyService;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildLogoService;
import com.beldetec.guild.service.GuildLogoShopService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

/**
 * @program PlayerGuild
 * @description 公会创建事件监听
 */
@HandyListener
public class GuildCreateEventListener implements Listener {

    /**
     * 公会创建事件
     *
     * @param event event
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onGuildCreateEvent(GuildCreateEvent event) {
        //将§转为&
        String guildName = event.getGuildName().replace("§", "&");
        Player player = event.getPlayer();
        //关闭这个玩家的所有申请
        GuildApplyService.getInstance().updateApplyResultByPlayerName(player.getName(), ApplyTypeEnum.CANCEL.getId());
        GuildInfo guildInfo = new GuildInfo();
        guildInfo.setGuildName(guildName);
        // The logo defaults to a serialized single item of the configured material (APPLE when
        // unset). If the shop has a default logo, that logo's stored item string and id replace
        // it.
        String defaultLogo = ConfigUtil.CONFIG.getString("defaultLogo", "APPLE");
        String logoName = ItemStackUtil.itemStackSerialize(new ItemStack(ItemStackUtil.getMaterial(defaultLogo)));
        // findDefaultLogo(1) may return null, so the result is wrapped. The same Optional is
        // checked again after the insert to record the logo as owned and in use.
        Optional<GuildLogoShop> guildLogoShopOptional = Optional.ofNullable(GuildLogoShopService.getInstance().findDefaultLogo(1));
        if (guildLogoShopOptional.isPresent()) {
            GuildLogoShop guildLogoShop = guildLogoShopOptional.get();
            guildInfo.setLogoId(guildLogoShop.getId());
            logoName = guildLogoShop.getItemStack();
        }
        guildInfo.setLogoName(logoName);
        guildInfo.setLevel(1);
        guildInfo.setMoney(0);
        guildInfo.setProsperityDegree(0);
        guildInfo.setMonthProsperityDegree(0);
        guildInfo.setMemberCount(1);
        // Capacity is read from the section for the guild's level, e.g. guildSetting.1.totalNumber
        // for a new level-1 guild; a missing key gives getInt's default of 0.
        guildInfo.setMemberMaxCount(ConfigUtil.CONFIG.getInt("guildSetting." + guildInfo.getLevel() + ".totalNumber"));
        guildInfo.setSacredStoneLevel(1);
        guildInfo.setJoinMode(true);
        guildInfo.setCreator(player.getName());
        guildInfo.setCreateTime(new Date());
        guildInfo.setPvpStatus(ConfigUtil.SETTING_CONFIG.getBoolean("pvp.default", true));
        guildInfo.setOre(0);
        // The insert returns the generated id, which is copied back onto guildInfo because
        // createTitle below receives the whole object and every later record is keyed on the id.
        int guildInfoId = GuildInfoService.getInstance().add(guildInfo);
        guildInfo.setId(guildInfoId);

        if (guildLogoShopOptional.isPresent()) {
            GuildLogoShop guildLogoShop = guildLogoShopOptional.get();
            GuildLogo guildLogo = new GuildLogo();
            guildLogo.setGuildInfoId(guildInfoId);
            guildLogo.setLogoId(guildLogoShop.getId());
            guildLogo.setLogoName(guildLogoShop.getItemStack());
            guildLogo.setUseFlag(true);
            GuildLogoService.getInstance().add(guildLogo);
        }
        GuildPlayer guildPlayer = new GuildPlayer();
        guildPlayer.setGuildInfoId(guildInfoId);
        guildPlayer.setGuildInfoName(guildName);
        guildPlayer.setPlayerName(player.getName());
        guildPlayer.setPlayerUuid(player.getUniqueId().toString());
        // The creator joins with role ONE and personal PvP on, whatever the guild-wide PvP default
        // above says.
        guildPlayer.setRoleId(GuildRoleEnum.ONE.getRoleId());
        guildPlayer.setPvpStatus(true);
        guildPlayer.setJoinTime(new Date());
        GuildPlayerService.getInstance().add(guildPlayer);
        // Caches the new member under the player's UUID; the dissolution listener removes the same
        // entries.
        GuildConstants.PLAYER_GUILD_MAP.put(player.getUniqueId(), guildPlayer);
        PlayerTitleUtil.getInstance().createTitle(guildInfo);
        PlayerTaskUtil.getInstance().createTask(guildInfoId);
        PlayerChatUtil.regChannel(guildInfoId);
        // The join event fires only after the member is stored and cached, so anything reacting to
        // it already finds the membership.
        GuildUtil.callPlayerJoinGuildEvent(player.getUniqueId(), guildInfoId);
        MessageApi.sendMessage(player, ConfigUtil.CREATE_CONFIG.getString("createSucceedMsg"));
        // Falls back to a built-in template when the key is missing, while an empty string in
        // config suppresses the broadcast. ${player} becomes the creator's name and ${name} the
        // guild name with § already turned into &.
        String createSucceedAllMsg = ConfigUtil.CREATE_CONFIG.getString("createSucceedAllMsg", "&8[&a✔&8] &7恭喜玩家&a${player}&7创建了${name}公会");
        if (StrUtil.isNotEmpty(createSucceedAllMsg)) {
            createSucceedAllMsg = createSucceedAllMsg.replace("${player}", player.getName()).replace("${name}", guildName);
            MessageApi.sendAllMessage(createSucceedAllMsg);
        }
    }

    /**
     * 公会创建指令执行
     *
     * @param event event
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onGuildCreateCommandEvent(GuildCreateEvent event) {
        Player player = event.getPlayer();
        // An empty or missing command list ends the handler without doing anything.
        List<String> commandList = ConfigUtil.CREATE_CONFIG.getStringList("command");
        if (CollUtil.isEmpty(commandList)) {
            return;
        }
        for (String command : commandList) {
            // PlaceholderAPI expansion runs first when enabled, then ${player} is substituted.
            // Each command is trimmed and sent by the console sender, so it runs with console
            // permissions, not the player's.
            if (PlayerGuild.USE_PAPI) {
                command = PlaceholderAPI.setPlaceholders(player, command);
            }
            command = command.replace("${player}", player.getName());
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.trim());
        }
    }
}
