/*
 * Upgrades the caller's guild by one level, from the command or from any caller of the public
 * static up. The thresholds are read from guildSetting.<current level>.upMoney, upProsperityDegree
 * and upMember, and the new member cap from guildSetting.<level+1>.totalNumber. Passing every
 * check deducts the money, raises the level and reloads the guild. The world border, game rule and
 * guild title are then refreshed from the reloaded record. If the shop has a default logo for the
 * new level, it replaces the guild's current logo.
 */
package com.beldetec.guild.command.function;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildLogo;
import com.beldetec.guild.enter.GuildLogoShop;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.hook.PlayerTitleUtil;
import com.beldetec.guild.hook.WorldUtil;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildLogoService;
import com.beldetec.guild.service.GuildLogoShopService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * [帮会升级]
 *
 */
public class UpCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return  "up";
    }

    @Override
    public String permission() {
        return  "playerGuild.up";
    }



    /**
     * The whole upgrade runs off the main thread. Only the game-rule step is handed back to it
     * further down.
     */
    @Override
    public void onCommand(CommandSender sender, Command command, String label, String[] args) {

        // 判断是否是玩家
        Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
        //  异步
        new BukkitRunnable() {
            @Override
            public void run() {
                UpCommand.up(player);
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());

    }

    /**
     * Expects the player's guild membership row to exist. If it does not, the player is told they
     * have no guild.
     */
    public static void up(Player player) {
        GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
        if(guildPlayer==null){
            player.sendMessage(BaseUtil.getLangMsg("noGuildMsg"));
            return;
        }

        // 判断角色是否有升级权限
        if(guildPlayer.getRoleId()>GuildRoleEnum.TWO.getRoleId()){
            // Role ids grow as rank falls, so only ids up to GuildRoleEnum.TWO's may upgrade.
            player.sendMessage(BaseUtil.getLangMsg("noPermission"));
            return;
        }

        //查询当前帮会的信息
        GuildInfo guildInfo=GuildInfoService.getInstance().findById(guildPlayer.getGuildInfoId());

        //读取配置中帮会等级升级阈值
        int upMoney = ConfigUtil.CONFIG.getInt("guildSetting."+guildInfo.getLevel()+".upMoney");
        // For a level-2 guild these read guildSetting.2.*. Absent upMoney and upProsperityDegree
        // keys read as 0.
        int upProsperityDegree = ConfigUtil.CONFIG.getInt("guildSetting."+guildInfo.getLevel()+".upProsperityDegree");
        // A missing upMember key defaults to 0, which imposes no member requirement.
        int upMember=ConfigUtil.CONFIG.getInt("guildSetting."+guildInfo.getLevel()+".upMember",0);

        //判断帮会繁荣度是否满足升级阈值
        if(guildInfo.getProsperityDegree()<upProsperityDegree){
            // The order of the checks decides which shortfall is reported first: prosperity, then
            // money, then members.
            player.sendMessage(BaseUtil.getLangMsg("upProsperityDegree"));
            return;
        }

        //判断帮会资金是否满足升级阈值
        if(guildInfo.getMoney()<upMoney){
            player.sendMessage(BaseUtil.getLangMsg("upMoney"));
            return;
        }

        //  判断玩家数量
        if(guildInfo.getMemberCount()<upMember){
            player.sendMessage(BaseUtil.getLangMsg("upMember"));
            return;
        }

        // With all three thresholds at 0, the checks above pass for non-negative guild values. The
        // max-level reply is only reached in that case, so an unconfigured level counts as the
        // top.
        if(upMoney==0&&upProsperityDegree==0&&upMember==0){
            MessageApi.sendMessage(player, ConfigUtil.SETTING_CONFIG.getString("up.maxLevel"));
            return;
        }
        //  查询玩家上限

        int memberMaxCount = ConfigUtil.CONFIG.getInt("guildSetting."+(guildInfo.getLevel()+1)+".totalNumber");
        // A next level without totalNumber stops here before any money is deducted, and no message
        // is sent.
        if(memberMaxCount==0){
            return;
        }
        //扣帮会资金
        GuildInfoService.getInstance().subtractMoneyById(guildInfo.getId(),upMoney);
        // 升级
        GuildInfoService.getInstance().upLevel(guildInfo.getId(), 1, memberMaxCount);
        // Re-read after upLevel so the border, title and logo steps see the new level and member
        // cap.
        GuildInfo info = GuildInfoService.getInstance().findById(guildInfo.getId());
        // 设置world边界
        WorldUtil.getInstance().setGuildBorder(info);
        // The game-rule change is scheduled onto the server's main thread with runTask, while the
        // rest stays on the current thread.
        Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> {
            // 设置world游戏规则
            WorldUtil.getInstance().setGameRule(info.getWorldName());
        });
        // 设置公会称号
        PlayerTitleUtil.getInstance().setGuildTitle(info.getId());

        // 查询帮会升级后的默认旗帜
        GuildLogoShop guildLogoShop = GuildLogoShopService.getInstance().findDefaultLogo(guildInfo.getLevel() + 1);
        // guildInfo still holds the pre-upgrade level, so getLevel() + 1 in the lookup above
        // selects the new level's default logo.
        if(guildLogoShop!=null){
            // 设置所有旗帜为非使用
            GuildLogoService.getInstance().updateUseToFalse(guildInfo.getId());
            // 赠送新旗帜
            GuildLogo guildLogo = new GuildLogo();
            // The new logo row is marked in use after all older rows were set unused, so exactly
            // this one is active.
            guildLogo.setGuildInfoId(guildInfo.getId());
            guildLogo.setLogoId(guildLogoShop.getId());
            guildLogo.setLogoName(guildLogoShop.getItemStack());
            guildLogo.setUseFlag(true);
            GuildLogoService.getInstance().add(guildLogo);
            // The guild record's logo fields are kept in step with the logo row just added.
            GuildInfoService.getInstance().updateLogoById(guildInfo.getId(), guildLogoShop.getId(), guildLogoShop.getItemStack());
        }
    }
}
