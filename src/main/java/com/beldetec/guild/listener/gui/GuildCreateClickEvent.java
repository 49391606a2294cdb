/*
 * Handles the payment choice in the guild creation inventory. The guild name comes from the
 * inventory's search type with spaces trimmed, and the inventory closes at once. An asynchronous
 * task then rejects a name already in use, charges PlayerPoints or Vault money depending on the
 * clicked slot, and fires the guild create event through GuildUtil only when payment succeeded.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.hook.PlayerPointsUtil;
import com.beldetec.guild.hook.VaultUtil;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.guild.util.GuildUtil;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class GuildCreateClickEvent implements IHandyClickEvent {
    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_CREATE.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        int rawSlot = event.getRawSlot();
        Player player = handyInventory.getPlayer();
        // The trimmed name is used for both the duplicate check and creation, so " Knights " is
        // handled as "Knights".
        String guildName = handyInventory.getSearchType().trim();
        // The close happens before the task for any clicked slot, so even a click on a non-payment
        // slot closes the menu.
        player.closeInventory();
        new BukkitRunnable() {
            @Override
            public void run() {
                // The name is checked before charging, so a taken name costs the player nothing.
                GuildInfo info = GuildInfoService.getInstance().findByGuildName(guildName);
                if (info != null) {
                    MessageApi.sendMessage(player, ConfigUtil.CREATE_CONFIG.getString("duplicateName"));
                    return;
                }
                // paid stays false when the slot is neither point nor vault, so such clicks also
                // get the not-enough-money message.
                boolean paid = false;
                // The result of the buy call sets paid: point.price goes through PlayerPointsUtil
                // and vault.price through VaultUtil. If a slot matched both, the Vault result
                // would replace the points result.
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.CREATE_CONFIG, "point")) {
                    int pointPrice = ConfigUtil.CREATE_CONFIG.getInt("point.price");
                    paid = PlayerPointsUtil.buy(player, pointPrice);
                }
                if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.CREATE_CONFIG, "vault")) {
                    int vaultPrice = ConfigUtil.CREATE_CONFIG.getInt("vault.price");
                    paid = VaultUtil.buy(player, vaultPrice);
                }
                if (!paid) {
                    MessageApi.sendMessage(player, ConfigUtil.CREATE_CONFIG.getString("notMoneyFailureMsg"));
                    return;
                }

                // Guild creation is left to the event GuildUtil fires, and it runs only after a
                // successful payment.
                GuildUtil.callGuildCreateEvent(player, guildName);
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());
    }
}
