/*
 * Handles clicks in the guild-world creation screen. A click on the back slot reopens the guild
 * settings screen. A click on the point, vault or money slot charges the configured price in that
 * currency: player points, Vault balance or guild funds. Only a successful charge closes the
 * screen and makes the player run the world-creation command. This handler runs on the calling
 * thread and does not hand the work to a background task.
 */
package com.beldetec.guild.listener.gui;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.hook.PlayerPointsUtil;
import com.beldetec.guild.hook.VaultUtil;
import com.beldetec.guild.inventory.GuildSettingGui;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.inventory.IHandyClickEvent;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.util.ConfigUtil;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * 公会世界创建界面点击事件
 */
public class GuildCreateWorldClickEvent implements IHandyClickEvent {


    /**
     * Registers this handler for clicks in screens of the world-creation type.
     */
    @Override
    public String guiType() {
        return GuiTypeEnum.GUILD_WORLD_CREATE.getType();
    }

    @Override
    public void rawSlotClick(HandyInventory handyInventory, InventoryClickEvent event) {
        int rawSlot = event.getRawSlot();
        Player player = handyInventory.getPlayer();
        Integer guildId = handyInventory.getId();
        // 返回按钮
        if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.CREATE_WORLD_CONFIG, "back")) {
            // Returns right away, so a click on the back slot never reaches the payment checks
            // below.
            player.openInventory(GuildSettingGui.getInstance().createGui(player, handyInventory.getId()));
            return;
        }
        // paid stays null when the click hits none of the point, vault or money slots, and such a
        // click does nothing.
        Boolean paid = null;
        if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.CREATE_WORLD_CONFIG, "point")) {
            // 点券
            int pointPrice = ConfigUtil.CREATE_WORLD_CONFIG.getInt("point.price");
            // The charge itself is done inside PlayerPointsUtil.buy, and its result decides
            // between the failure message and world creation.
            paid = PlayerPointsUtil.buy(player, pointPrice);
        }
        if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.CREATE_WORLD_CONFIG, "vault")) {
            // 金币
            int vaultPrice = ConfigUtil.CREATE_WORLD_CONFIG.getInt("vault.price");
            paid = VaultUtil.buy(player, vaultPrice);
        }
        if (HandyInventoryUtil.isIndex(rawSlot, ConfigUtil.CREATE_WORLD_CONFIG, "money")) {
            // 公会资金
            int moneyPrice = ConfigUtil.CREATE_WORLD_CONFIG.getInt("money.price");
            GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildId);
            Integer money = guildInfo.getMoney();
            // A guild whose funds exactly match the price can pay: with 500 funds and a price of
            // 500, the funds drop to 0.
            if (money < moneyPrice) {
                paid = false;
            } else {
                // Funds are taken here, before the world exists, so the charge is already made
                // even if the command that follows fails.
                GuildInfoService.getInstance().subtractMoneyById(guildId, moneyPrice);
                paid = true;
            }

        }
        if (paid == null) {
            return;
        }
        // 未成功
        if (!paid) {
            // The same failure message is shown whichever of the three currencies was short.
            MessageApi.sendMessage(player, ConfigUtil.CREATE_WORLD_CONFIG.getString("notMoneyFailureMsg"));
            return;
        }
        // The screen is closed before the command runs, and the command runs as the clicking
        // player, so it goes through that player's own command handling.
        player.closeInventory();
        // 建立公会世界
        player.performCommand("plg createWorld");
    }
}
