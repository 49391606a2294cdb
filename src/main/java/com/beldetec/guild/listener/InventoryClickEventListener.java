/*
 * Blocks use of the player's own crafting grid while the guild API reports them in PvP: the click
 * is cancelled, the inventory is closed and a configured message is sent.
 */
package com.beldetec.guild.listener;

import com.beldetec.guild.api.PlayerGuildApi;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;

/**
 * 点击事件监听
 *
 */
@HandyListener
public class InventoryClickEventListener implements Listener {


    @EventHandler
    public void onInventoryClickEvent(InventoryClickEvent event) {
        // Already-cancelled clicks are skipped. The view must then be the player inventory
        // (CRAFTING type) and the clicked slot a grid slot; clicks in chests, workbenches,
        // ordinary slots or the result slot, which has its own slot type, go through.
        if (event.isCancelled()) {
            return;
        }
        if (!InventoryType.CRAFTING.equals(event.getView().getType())) {
            return;
        }
        if (!InventoryType.SlotType.CRAFTING.equals(event.getSlotType())) {
            return;
        }
        // An empty result, with no Player behind the click, ends the handling.
        Optional<Player> playerOptional = HandyInventoryUtil.getPlayer(event);
        if (!playerOptional.isPresent()) {
            return;
        }
        Player player = playerOptional.get();
        boolean pvp = PlayerGuildApi.getInstance().isPvp(player);
        if (!pvp) {
            return;
        }
        // Cancelling stops the item from moving; closing the inventory then takes the player out
        // of the crafting view.
        event.setCancelled(true);
        player.closeInventory();
        MessageApi.sendMessage(player, ConfigUtil.ACTIVITY_CONFIG.getString("playerCraftingMsg"));
    }

}
