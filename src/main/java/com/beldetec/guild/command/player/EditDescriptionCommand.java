/*
 * Checks a new guild description and, when it is allowed, stores it and charges the guild's funds.
 * editDescription runs in an asynchronous Bukkit task that checks, in order, the total visible
 * length, the length of each entry, the blacklist, membership, role and funds. The first failure
 * messages the player and ends the task. Only when all checks pass does
 * GuildInfoService.editguildDescription receive the guild id, the text and the configured price,
 * and the player then gets the configured success message.
 */
package com.beldetec.guild.command.player;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @Description 修改公会描述
 */
public class EditDescriptionCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return "editDescription";
    }

    @Override
    public String permission() {
        return "playerGuild.editDescription";
    }

    @Override
    public void onCommand(CommandSender sender, Command command, String label, String[] args) {
        // args[1] is read below, so fewer than two arguments is the parameter failure case.
        AssertUtil.notTrue(args.length < 2, sender, BaseUtil.getLangMsg("paramFailureMsg"));
        Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
        // Being one argument, the description has no spaces.
        String guildDescription = args[1].trim();
        editDescription(player, guildDescription);
    }

    public static void editDescription(Player player, String guildDescription) {
        new BukkitRunnable() {
            @Override
            public void run() {
                int maxFont = ConfigUtil.SETTING_CONFIG.getInt("description.maxFont");
                // description.maxFont caps the whole description after BaseUtil.stripColor; the
                // rejection reuses the creation config's lengthFailureMsg with ${length} set to
                // maxFont.
                if (BaseUtil.stripColor(guildDescription).length() > maxFont) {
                    String lengthFailureMsg = ConfigUtil.CREATE_CONFIG.getString("lengthFailureMsg", "")
                            .replace("${length}", maxFont + "");
                    MessageApi.sendMessage(player, lengthFailureMsg);
                    return;
                }
                List<String> guildDescriptionList = StrUtil.strToStrList(guildDescription);
                int maxLine = ConfigUtil.SETTING_CONFIG.getInt("description.maxLine");
                // Each entry of the list from StrUtil.strToStrList is held to description.maxLine
                // visible characters; the first entry over that limit ends the task with the same
                // message, now showing maxLine.
                for (String line : guildDescriptionList) {
                    if (BaseUtil.stripColor(line).length() > maxLine) {
                        String lengthFailureMsg = ConfigUtil.CREATE_CONFIG.getString("lengthFailureMsg", "")
                                .replace("${length}", maxLine + "");
                        MessageApi.sendMessage(player, lengthFailureMsg);
                        return;
                    }
                }
                List<String> nameBlackList = ConfigUtil.CREATE_CONFIG.getStringList("nameBlackList");
                for (String nameBlack : nameBlackList) {
                    // The name blacklist also screens descriptions, as a case-sensitive substring
                    // match.
                    if (guildDescription.contains(nameBlack)) {
                        String nameBlackListFailureMsg = ConfigUtil.CREATE_CONFIG.getString("nameBlackListFailureMsg", "")
                                .replace("${name}", nameBlack);
                        MessageApi.sendMessage(player, nameBlackListFailureMsg);
                        return;
                    }
                }
                GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                if (guildPlayer == null) {
                    player.sendMessage(BaseUtil.getLangMsg("noGuildMsg"));
                    return;
                }
                GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildPlayer.getGuildInfoId());
                // Lower role ids rank higher here: a member whose role id is above that of
                // GuildRoleEnum.TWO is refused, so only roles with ids up to TWO's may edit.
                if (guildPlayer.getRoleId() > GuildRoleEnum.TWO.getRoleId()) {
                    player.sendMessage(BaseUtil.getLangMsg("noPermission"));
                    return;
                }
                // 需要扣掉的钱
                int price = ConfigUtil.SETTING_CONFIG.getInt("description.price");
                // The guild's money is compared, not the player's; equal amounts pass, so money
                // 100 against a price of 100 is allowed while 99 is refused.
                if (guildInfo.getMoney() < price) {
                    MessageApi.sendMessage(player, ConfigUtil.SETTING_CONFIG.getString("description.noButton"));
                    return;
                }
                GuildInfoService.getInstance().editguildDescription(guildInfo.getId(), guildDescription, price);
                String descriptionOkButton = ConfigUtil.SETTING_CONFIG.getString("description.okButton", "");
                MessageApi.sendMessage(player, descriptionOkButton);
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }

}
