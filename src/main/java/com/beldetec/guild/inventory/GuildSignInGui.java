/*
 * Builds the 27-slot guild sign-in inventory with a points button, a vault button and a back
 * button. setFunctionMenu looks up the player's sign-in record once and passes it to replaceMap
 * for both buttons. replaceMap sets each button's text from the player's balance against the
 * configured price, and replaces it with the signed-in text whenever a sign-in record exists. It
 * also shows the configured reward scaled by the player's permission multiplier.
 */
package com.beldetec.guild.inventory;

import com.beldetec.guild.constants.GuiTypeEnum;
import com.beldetec.guild.enter.GuildPlayerSignIn;
import com.beldetec.guild.hook.PlaceholderApiUtil;
import com.beldetec.guild.hook.PlayerPointsUtil;
import com.beldetec.guild.hook.VaultUtil;
import com.beldetec.guild.lib.inventory.HandyInventory;
import com.beldetec.guild.lib.inventory.HandyInventoryUtil;
import com.beldetec.guild.lib.util.HandyPermissionUtil;
import com.beldetec.guild.service.GuildPlayerSignInService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class GuildSignInGui {


    private GuildSignInGui() {
    }

    private static final GuildSignInGui INSTANCE = new GuildSignInGui();

    public static GuildSignInGui getInstance() {
        return INSTANCE;
    }


    /**
     * Page number and id are stored on the inventory, but this view reads only the player from it.
     */
    public Inventory createGui(Player player, Integer id) {
        String title = ConfigUtil.SIGN_IN_CONFIG.getString("title");
        title = PlaceholderApiUtil.set(player, title);

        HandyInventory handyInventory = new HandyInventory(GuiTypeEnum.GUILD_SIGN_IN.getType(), title, 27);
        handyInventory.setPageNum(1);
        handyInventory.setPlayer(player);
        handyInventory.setId(id);
        setInventoryDate(handyInventory);
        return handyInventory.getInventory();
    }


    /**
     * @param handyInventory
     * @return void
     * @description 设置gui数据
     */
    public void setInventoryDate(HandyInventory handyInventory) {
        handyInventory.setGuiType(GuiTypeEnum.GUILD_SIGN_IN.getType());
        // 刷新 gui
        HandyInventoryUtil.refreshInventory(handyInventory.getInventory());

        // 设置功能菜单
        setFunctionMenu(handyInventory);
    }




    /**
     * @param handyInventory
     * @return void
     * @description 设置功能菜单
     */
    private void setFunctionMenu(HandyInventory handyInventory) {
        Inventory inventory = handyInventory.getInventory();
        Player player = handyInventory.getPlayer();

        // A single lookup serves both buttons, so a player signed in by one method shows as signed
        // in on both.
        GuildPlayerSignIn guildPlayerSignIn = GuildPlayerSignInService.getInstance().findByPlayerName(player.getName());
        // 设置签到点卷按钮
        HandyInventoryUtil.setButton(ConfigUtil.SIGN_IN_CONFIG, inventory, "point", replaceMap(player, "point", guildPlayerSignIn));
        // 设置签到金币按钮
        HandyInventoryUtil.setButton(ConfigUtil.SIGN_IN_CONFIG, inventory, "vault", replaceMap(player, "vault", guildPlayerSignIn));
        // 设置返回按钮
        HandyInventoryUtil.setButton(ConfigUtil.SIGN_IN_CONFIG, inventory, "back");
    }


    /**
     * @param player
     * @param type
     * @return java.util.Map<java.lang.String, java.lang.String>
     * @description 签到按钮变量替换
     */
    private Map<String, String> replaceMap(Player player, String type, GuildPlayerSignIn guildPlayerSignIn) {
        HashMap<String, String> replaceMap = new HashMap<>();
        String yes = ConfigUtil.SIGN_IN_CONFIG.getString("yesButton");
        String no = ConfigUtil.SIGN_IN_CONFIG.getString("noButton");
        String signedIn = ConfigUtil.SIGN_IN_CONFIG.getString("signedInButton");

        String button = no;

        // Config keys are built from the button type, such as "point.price" or "vault.price".
        int price = ConfigUtil.SIGN_IN_CONFIG.getInt(type + ".price");

        // "point" checks the PlayerPoints balance; any other type checks the Vault balance against
        // the same integer price.
        if ("point".equals(type)) {
            int playerPoints = PlayerPointsUtil.getPlayerPoints(player);
            if (playerPoints >= price) {
                button = yes;
            }
        } else {
            double playerVault = VaultUtil.getPlayerVault(player);
            if (playerVault >= price) {
                button = yes;
            }
        }

        // An existing sign-in record overrides affordability, so the yes button appears only when
        // no record exists.
        if (guildPlayerSignIn != null) {
            button = signedIn;
        }

        int money = ConfigUtil.SIGN_IN_CONFIG.getInt(type + ".money");

        // 获取签到补偿
        Double vip = HandyPermissionUtil.getDoubleNumber(player, ConfigUtil.SIGN_IN_CONFIG, "signIn");
        // The multiplier is truncated to an int. For example, a reward of 100 with a multiplier of
        // 1.5 shows 150, and with 1.25 on 10 it shows 12.
        int permissionMoney = (int) (money * vip);

        String moneyStr = money + "";

        // When the multiplier changes the amount, the base value is struck through (§m) and the
        // scaled value follows in green (§a).
        if (money != permissionMoney) {
            moneyStr = " §m"+money + "§a " + permissionMoney;
        }

        replaceMap.put("money", moneyStr);
        replaceMap.put("price", price + "");
        replaceMap.put("button", button);
        return replaceMap;
    }

}
