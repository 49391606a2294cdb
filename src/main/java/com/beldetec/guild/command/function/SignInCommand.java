/*
 * Daily guild sign-in paid with either Vault money ("vault") or player points ("point"), chosen by
 * args[1]. An optional args[2] signs in another online player, which needs an extra permission.
 * The target is fixed on the command thread. The membership check, already-signed-in check,
 * payment and insert of a GuildPlayerSignIn record all run in one async task under a class-level
 * lock. After a successful insert, the configured reward is credited to the member by id.
 */
package com.beldetec.guild.command.function;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.enter.GuildPlayerSignIn;
import com.beldetec.guild.hook.PlayerPointsUtil;
import com.beldetec.guild.hook.VaultUtil;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.service.GuildPlayerSignInService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * [每日签到]
 *
 */
public class SignInCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return  "signIn";
    }

    @Override
    public String permission() {
        return  "playerGuild.signIn";
    }



    @Override
    public void onCommand(CommandSender sender, Command command, String label, String[] args) {

        // 判断参数是否齐全
        AssertUtil.notTrue(args.length < 2, sender, BaseUtil.getLangMsg("paramFailureMsg"));

        // Holds whoever is signed in, which may differ from sender. Every reply below still goes
        // to sender.
        Player player;
        // Only exactly three arguments selects another player, which takes playerGuild.signIn.other.
        // Any other count signs in the sender.
        if(args.length==3){
            // The other-player permission is checked before the name lookup, so an unpermitted
            // sender learns nothing about whether the name is online.
            AssertUtil.notTrue(!sender.hasPermission("playerGuild.signIn.other"), sender, BaseUtil.getLangMsg("noPermission"));
            // 获取指定的在线玩家
            Player otherPlayer = Bukkit.getPlayer(args[2]);

            // Bukkit.getPlayer returns null for a player who is not online, so offline names
            // cannot be signed in.
            if(otherPlayer==null){
                MessageApi.sendMessage(sender,BaseUtil.getLangMsg("noPlayerFailureMsg"));
                return;
            }
            player = otherPlayer;
        }else{
            // 判断是否是玩家
            player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
        }
        // The target is captured before scheduling, so the task works on a fixed Player even if
        // args is reused later.
        new BukkitRunnable() {
            @Override
            public void run() {
                // One sign-in at a time, here and in the sign-in menu, so that two quick ones
                // cannot both pass the check below.
                synchronized (GuildPlayerSignIn.class) {
                    //  获取玩家工会
                    GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                    // Non-members are stopped before any payment is taken.
                    if(guildPlayer==null){
                        MessageApi.sendMessage(sender, BaseUtil.getLangMsg("noGuildMsg"));
                        return;
                    }
                    GuildPlayerSignIn guildPlayerSignIn = GuildPlayerSignInService.getInstance().findByPlayerName(player.getName());
                    // Any existing sign-in record for this name blocks a second one, and the
                    // config's signed-in button text is reused as the reply.
                    if(guildPlayerSignIn!=null){
                        MessageApi.sendMessage(sender, ConfigUtil.SIGN_IN_CONFIG.getString("signedInButton"));
                        return;
                    }
                    // paid only turns true when the selected hook reports a successful charge.
                    boolean paid=false;
                    //  获取签到赠送的金钱
                    int money=0;
                    //  签到类型
                    switch (args[1]){
                        // The price and the reward are separate keys. With vault.price 10 and
                        // vault.money 50, the player pays 10 and the guild member is credited 50.
                        case "vault":
                            int vaultPrice = ConfigUtil.SIGN_IN_CONFIG.getInt("vault.price");
                            paid= VaultUtil.buy(player, vaultPrice);
                            money=ConfigUtil.SIGN_IN_CONFIG.getInt("vault.money");
                            break;
                        // Same flow as vault, but charged through the player points hook with the
                        // point.* keys.
                        case "point":
                            int pointPrice = ConfigUtil.SIGN_IN_CONFIG.getInt("point.price");
                            paid= PlayerPointsUtil.buy(player,pointPrice);
                            money=ConfigUtil.SIGN_IN_CONFIG.getInt("point.money");
                            break;
                    }

                    // An unknown type matches no case and leaves paid false, so it is reported as not
                    // enough money.
                    if(!paid){
                        // The lock is still released on this return, because the synchronized
                        // block ends normally.
                        MessageApi.sendMessage(sender, ConfigUtil.SIGN_IN_CONFIG.getString("notMoneyFailureMsg"));
                        return;
                    }
                    //  签到
                    GuildPlayerSignIn signIn = new GuildPlayerSignIn();
                    // The guild id is copied from the membership row, so the record is tied to the
                    // guild the player is in at sign-in time.
                    signIn.setGuildInfoId(guildPlayer.getGuildInfoId());
                    signIn.setPlayerName(player.getName());
                    signIn.setPlayerUuid(player.getUniqueId().toString());
                    signIn.setSignInTime(new Date());
                    // The service's return value is treated as the new row id, and a value above
                    // zero counts as success.
                    int signInId = GuildPlayerSignInService.getInstance().add(signIn);
                    if(signInId>0){
                        // ${money} is replaced with the reward. For money 50 the text shows "50",
                        // and a missing key gives an empty message.
                        String succeedMsg = ConfigUtil.SIGN_IN_CONFIG.getString("succeedMsg","").replace("${money}",money+"");
                        MessageApi.sendMessage(sender, succeedMsg);
                        // The reward is credited after the success message, and on the membership
                        // row rather than the guild.
                        GuildPlayerService.getInstance().addMoneyById(guildPlayer.getId(), money);
                    }else{
                        // At this point the payment has already been taken by the hook above.
                        MessageApi.sendMessage(sender, ConfigUtil.SIGN_IN_CONFIG.getString("failureMsg"));
                    }

                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
