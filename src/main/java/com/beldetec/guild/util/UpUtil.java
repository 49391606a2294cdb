/*
 * Rewrites stored logo values into serialized item stacks for three tables in turn: guild logos,
 * logo shop entries and guild info. For each row whose value does not contain "item:", the value
 * is read as a material name and turned into a one-item stack. That stack is serialized and
 * written back by id. Rows that already contain "item:" are left unchanged.
 */
package com.beldetec.guild.util;

import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildLogo;
import com.beldetec.guild.enter.GuildLogoShop;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildLogoService;
import com.beldetec.guild.service.GuildLogoShopService;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public class UpUtil {

    public static void up() {
        List<GuildLogo> guildLogoList = GuildLogoService.getInstance().findAll();
        if (CollUtil.isNotEmpty(guildLogoList)) {
            for (GuildLogo guildLogo : guildLogoList) {
                // Rows whose value already contains "item:" are skipped, and every other value is
                // passed to getMaterial as a material name.
                if (guildLogo.getLogoName().contains("item:")) {
                    continue;
                }
                String itemStackStr = ItemStackUtil.itemStackSerialize(new ItemStack(ItemStackUtil.getMaterial(guildLogo.getLogoName())));
                GuildLogoService.getInstance().updateLogoName(guildLogo.getId(), itemStackStr);
            }
        }
        List<GuildLogoShop> guildLogoShopList = GuildLogoShopService.getInstance().findAll();
        if (CollUtil.isNotEmpty(guildLogoShopList)) {
            for (GuildLogoShop guildLogoShop : guildLogoShopList) {
                if (guildLogoShop.getItemStack().contains("item:")) {
                    continue;
                }
                String itemStackStr = ItemStackUtil.itemStackSerialize(new ItemStack(ItemStackUtil.getMaterial(guildLogoShop.getItemStack())));
                GuildLogoShopService.getInstance().updateLogoName(guildLogoShop.getId(), itemStackStr);
            }
        }
        List<GuildInfo> guildInfoList = GuildInfoService.getInstance().findAll();
        if (CollUtil.isNotEmpty(guildInfoList)) {
            for (GuildInfo guildInfo : guildInfoList) {
                if (guildInfo.getLogoName().contains("item:")) {
                    continue;
                }
                String itemStackStr = ItemStackUtil.itemStackSerialize(new ItemStack(ItemStackUtil.getMaterial(guildInfo.getLogoName())));
                // Guild info is written back together with its existing logo id, and only the logo
                // name is replaced.
                GuildInfoService.getInstance().updateLogoById(guildInfo.getId(), guildInfo.getLogoId(), itemStackStr);
            }
        }
    }
}
