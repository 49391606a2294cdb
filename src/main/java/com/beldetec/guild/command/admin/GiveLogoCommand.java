/*
 * Registers the admin command that gives a guild a custom logo taken from the item in the sender's
 * main hand. The logo is not tied to any logo shop entry. The target guild is found by name, or
 * through ${guildName} as the sender's own guild, inside an asynchronous task. The task then
 * resets the guild's logo use flags, inserts a GuildLogo row marked in use and writes the same
 * serialized item to the guild's info record.
 */
package com.beldetec.guild.command.admin;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildLogo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildLogoService;
import com.beldetec.guild.service.GuildPlayerService;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class GiveLogoCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return "giveLogo";
    }

    @Override
    public String permission() {
        return "playerGuild.giveLogo";
    }

    @Override
    public void onCommand(CommandSender sender, Command command, String label, final String[] args) {
        AssertUtil.notTrue(args.length < 2, sender, BaseUtil.getLangMsg("paramFailureMsg"));
        final Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
        // Color codes in the name are converted before the lookup, so a name typed with color
        // codes is matched after conversion.
        final String name = BaseUtil.replaceChatColor(args[1]);
        final ItemStack itemInMainHand = ItemStackUtil.getItemInMainHand(player.getInventory());
        // An empty hand gives an AIR stack, which cannot be used as a logo, so it is rejected
        // before the task is scheduled.
        AssertUtil.notTrue(Material.AIR.equals(itemInMainHand.getType()), sender, BaseUtil.getLangMsg("noAir"));
        // 单个数量
        itemInMainHand.setAmount(1);
        new BukkitRunnable() {
            @Override
            public void run() {
                // This holds the guild id to use, with 0 as the placeholder value. Each path that
                // can leave it at 0 returns early, so the writes below always use an id taken from
                // a guild player or guild info row.
                Integer guildId = 0;
                if ("${guildName}".equalsIgnoreCase(name)) {
                    if (BaseUtil.isNotPlayer(sender)) {
                        MessageApi.sendMessage(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
                        return;
                    }
                    GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                    if (guildPlayer == null) {
                        player.sendMessage(BaseUtil.getLangMsg("noGuildMsg"));
                        return;
                    }
                    guildId = guildPlayer.getGuildInfoId();
                } else {
                    GuildInfo guildInfo = GuildInfoService.getInstance().findByGuildName(name);
                    if (guildInfo == null) {
                        player.sendMessage(BaseUtil.getLangMsg("noGuildMsg"));
                        return;
                    }
                    guildId = guildInfo.getId();
                }
                // updateUseToFalse runs before the insert, so the new row, added with useFlag
                // true, is written after the guild's existing logo rows have been updated.
                GuildLogoService.getInstance().updateUseToFalse(guildId);
                GuildLogo guildLogo = new GuildLogo();
                guildLogo.setGuildInfoId(guildId);
                // Logo id -1 is also passed to updateLogoById below, so the logo row and the guild
                // info record carry the same id and serialized item.
                guildLogo.setLogoId(-1);
                guildLogo.setLogoName(ItemStackUtil.itemStackSerialize(itemInMainHand));
                guildLogo.setUseFlag(true);
                int guildLogoId = GuildLogoService.getInstance().add(guildLogo);

                // The guild info update does not affect guildLogoId. Only the logo insert decides the
                // reply.
                GuildInfoService.getInstance().updateLogoById(guildId,
                        -1, ItemStackUtil.itemStackSerialize(itemInMainHand));
                MessageApi.sendMessage(sender, BaseUtil.getLangMsg(guildLogoId > 0 ? "succeedMsg" : "failureMsg"));
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());

    }
}
