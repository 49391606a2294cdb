/*
 * Renames the player's guild after the same name checks used for creation, charges the guild's
 * funds and refreshes cached member records. editGuildName runs in an asynchronous Bukkit task
 * that checks, in order, length, color permission, blacklist, membership, role, name uniqueness
 * and funds, and it stops with a message at the first failure. The name is saved with every '§'
 * turned into '&'. Afterwards, each member already present in GuildConstants.PLAYER_GUILD_MAP has
 * its entry replaced with the record just loaded from GuildPlayerService.
 */
package com.beldetec.guild.command.player;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.List;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * @Description 修改公会名称
 */
public class EditGuildNameCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return "editGuildName";
    }

    @Override
    public String permission() {
        return "playerGuild.editGuildName";
    }

    @Override
    public void onCommand(CommandSender sender, Command command, String label, String[] args) {
        AssertUtil.notTrue(args.length < 2, sender, BaseUtil.getLangMsg("paramFailureMsg"));
        Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
        String guildName = args[1].trim();
        editGuildName(player, guildName);
    }

    public static void editGuildName(Player player, String guildName) {
        new BukkitRunnable() {
            @Override
            public void run() {
                int guildNameLength = ConfigUtil.CREATE_CONFIG.getInt("guildNameLength");
                // This is the same strict limit as creation: a stripped length equal to
                // guildNameLength passes, and one more is refused.
                if (BaseUtil.stripColor(guildName).length() > guildNameLength) {
                    String lengthFailureMsg = ConfigUtil.CREATE_CONFIG.getString("lengthFailureMsg", "")
                            .replace("${length}", guildNameLength + "");
                    MessageApi.sendMessage(player, lengthFailureMsg);
                    return;
                }
                // Renaming is gated by the creation color node, not by a node of its own.
                if ((guildName.contains("&") || guildName.contains("§")) && !player.hasPermission("playerguild.create.color")) {
                    String colorFailureMsg = ConfigUtil.CREATE_CONFIG.getString("colorFailureMsg", "&4你没有 &aplayerguild.create.color &4权限来创建彩色名称的公会");
                    MessageApi.sendMessage(player, colorFailureMsg);
                    return;
                }
                List<String> nameBlackList = ConfigUtil.CREATE_CONFIG.getStringList("nameBlackList");
                for (String nameBlack : nameBlackList) {
                    if (guildName.contains(nameBlack)) {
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
                // Role ids above GuildRoleEnum.TWO's id are refused, so only roles with ids up to
                // TWO's may rename.
                if (guildPlayer.getRoleId() > GuildRoleEnum.TWO.getRoleId()) {
                    player.sendMessage(BaseUtil.getLangMsg("noPermission"));
                    return;
                }
                // The uniqueness lookup uses the name as it is stored, with '&' in place of '§'.
                GuildInfo info = GuildInfoService.getInstance().findByGuildName(guildName.replace("§", "&"));
                if (info != null) {
                    MessageApi.sendMessage(player, ConfigUtil.CREATE_CONFIG.getString("duplicateName"));
                    return;
                }
                // 需要扣掉的钱
                int price = ConfigUtil.SETTING_CONFIG.getInt("editName.price");
                // Equal funds pass; the price comes from editName.price, which is separate from
                // the description price.
                if (guildInfo.getMoney() < price) {
                    MessageApi.sendMessage(player, ConfigUtil.SETTING_CONFIG.getString("editName.noButton"));
                    return;
                }
                // A name typed as "§aFoo" is stored as "&aFoo", the same form the uniqueness
                // lookup used; the success message below still shows the name as typed.
                String replaceGuildName = guildName.replace("§", "&");
                GuildInfoService.getInstance().editGuildName(guildInfo.getId(), replaceGuildName, price);
                String editNameOkButton = ConfigUtil.SETTING_CONFIG.getString("editName.okButton", "")
                        .replace("${guildName}", guildName);
                MessageApi.sendMessage(player, editNameOkButton);
                // 重置公会的缓存数据
                List<GuildPlayer> guildPlayerList = GuildPlayerService.getInstance().findByGuildId(guildInfo.getId());
                // Only members whose UUID is already a key in the map are updated, so the loop
                // never adds entries for players absent from the cache.
                for (GuildPlayer member : guildPlayerList) {
                    // UUID.fromString throws IllegalArgumentException for text not in UUID form,
                    // which would end the loop early.
                    UUID uuid = UUID.fromString(member.getPlayerUuid());
                    if (GuildConstants.PLAYER_GUILD_MAP.containsKey(uuid)) {
                        GuildConstants.PLAYER_GUILD_MAP.put(uuid, member);
                    }
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }

}
