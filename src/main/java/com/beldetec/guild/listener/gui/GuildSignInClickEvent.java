/*
 * Handles clicks in the guild sign-in inventory. The back slot reopens the guild view. A point or
 * vault slot charges the player, stores one sign-in record and credits the player's guild record
 * with a reward. The whole click runs in one asynchronous task, and the sign-in path runs inside a
 * lock on GuildPlayerSignIn.class. A player with no guild record, an existing sign-in record or a
 * failed payment gets a message, and nothing is stored.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.enter.GuildPlayerSignIn;
import com.beldetec.guild.hook.PlayerPointsUtil;
import com.beldetec.guild.hook.VaultUtil;
import com.beldetec.guild.inventory.GuildSignInGui;
import com.beldetec.guild.inventory.GuildViewGui;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.HandyPermissionUtil;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.service.GuildPlayerSignInService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

public class GuildSignInClickEvent implements IHandyClickEvent {

    /**
     * The GUI type key this handler answers to.
     */
    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_SIGN_IN.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        // The slot and player are read into effectively final locals before the task is queued, so
        // the anonymous runnable can capture them.
        int rawSlot = event.getRawSlot();
        Player player = handyInventory.getPlayer();
        // The lookups, the payment and the insert run off the main thread; only opening or
        // redrawing an inventory is handed back to the main thread through runTask.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SIGN_IN_CONFIG, "back")) {
                    // The view inventory is built here off the main thread; only the openInventory
                    // call is scheduled back.
                    Inventory inventory = GuildViewGui.getInstance().createGui(player, handyInventory.getId());
                    Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> player.openInventory(inventory));
                    return;
                }

                // One sign-in at a time, here and in the sign-in command, so that two quick ones
                // cannot both pass the check below.
                synchronized (GuildPlayerSignIn.class) {
                    // Membership is checked first, so a player with no guild record is turned away
                    // before any charge.
                    GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
                    if (guildPlayer == null) {
                        MessageApi.sendMessage(player, BaseUtil.getLangMsg("noGuildMsg"));
                        return;
                    }

                    // Any non-null record from the sign-in service counts as already signed in,
                    // and the click ends before anything is charged.
                    GuildPlayerSignIn guildPlayerSignIn = GuildPlayerSignInService.getInstance().findByPlayerName(player.getName());
                    if (guildPlayerSignIn != null) {
                        MessageApi.sendMessage(player, ConfigUtil.SIGN_IN_CONFIG.getString("signedInButton"));
                        return;
                    }
                    // A slot that is neither "point" nor "vault" buys nothing.
                    if (!HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SIGN_IN_CONFIG, "point") && !HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SIGN_IN_CONFIG, "vault")) {
                        return;
                    }
                    // money holds the configured reward for the chosen slot, and it is granted
                    // only if the matching buy call returned true. If one slot matched both keys,
                    // the vault branch runs last, so its price, result and reward win.
                    int money = 0;
                    boolean paid = false;
                    if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SIGN_IN_CONFIG, "point")) {
                        int pointPrice = ConfigUtil.SIGN_IN_CONFIG.getInt("point.price");
                        paid = PlayerPointsUtil.buy(player, pointPrice);
                        money = ConfigUtil.SIGN_IN_CONFIG.getInt("point.money");
                    }
                    if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.SIGN_IN_CONFIG, "vault")) {
                        int vaultPrice = ConfigUtil.SIGN_IN_CONFIG.getInt("vault.price");
                        paid = VaultUtil.buy(player, vaultPrice);
                        money = ConfigUtil.SIGN_IN_CONFIG.getInt("vault.money");
                    }
                    // A failed buy ends the click here, so no record is inserted and no reward is
                    // given.
                    if (!paid) {
                        MessageApi.sendMessage(player, ConfigUtil.SIGN_IN_CONFIG.getString("notMoneyFailureMsg"));
                        return;
                    }

                    GuildPlayerSignIn signIn = new GuildPlayerSignIn();
                    signIn.setGuildInfoId(guildPlayer.getGuildInfoId());
                    signIn.setPlayerName(player.getName());
                    signIn.setPlayerUuid(player.getUniqueId().toString());
                    signIn.setSignInTime(new Date());
                    // The service returns the new record's id, and only a value above zero is
                    // treated as a stored sign-in.
                    int signInId = GuildPlayerSignInService.getInstance().add(signIn);
                    if (signInId > 0) {
                        // The reward is scaled by a per-player multiplier read under the signIn
                        // key and then truncated to int: a reward of 100 at 1.5 gives 150, and 10
                        // at 1.25 gives 12.5, stored as 12.
                        Double vip = HandyPermissionUtil.getDoubleNumber(player, ConfigUtil.SIGN_IN_CONFIG, "signIn");
                        money = (int) (money * vip);
                        // ${money} is filled with the scaled and truncated amount, so the message
                        // matches what is credited on the next lines.
                        String succeedMsg = ConfigUtil.SIGN_IN_CONFIG.getString("succeedMsg", "").replace("${money}", money + "");
                        MessageApi.sendMessage(player, succeedMsg);
                        // The credit goes to the guild player record found at the start, by its
                        // id, after the message is sent.
                        GuildPlayerService.getInstance().addMoneyById(guildPlayer.getId(), money);
                        // Redraws the open sign-in inventory in place, on the main thread, so it shows
                        // the new signed-in state.
                        Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> GuildSignInGui.getInstance().setInventoryDate(handyInventory));
                    } else {
                        // The insert returned no positive id, so the failure message is sent.
                        MessageApi.sendMessage(player, ConfigUtil.SIGN_IN_CONFIG.getString("failureMsg"));
                    }
                }
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }

}
