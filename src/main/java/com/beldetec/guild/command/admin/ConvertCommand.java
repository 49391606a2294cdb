/*
 * Copies every guild-related table from the storage backend in use to the other backend, which is
 * MySQL or SQLite. The whole job runs in one asynchronous Bukkit task. The order of steps matters.
 * First, each of the twenty entity types is read into memory with findAll while the old storage is
 * still active. Next, the storage-method setting in storage.yml is rewritten and
 * StorageApi.enableSql is called. Last, each table is created and filled with insertBatch. The
 * sender is then told to restart the server. Adding a new entity type means extending all three
 * lists: the reads, the creates and the inserts.
 */
package com.beldetec.guild.command.admin;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.enter.GuildApply;
import com.beldetec.guild.enter.GuildEquipment;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildLogo;
import com.beldetec.guild.enter.GuildLogoShop;
import com.beldetec.guild.enter.GuildNotice;
import com.beldetec.guild.enter.GuildNoticeRead;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.enter.GuildPlayerCooling;
import com.beldetec.guild.enter.GuildPlayerItem;
import com.beldetec.guild.enter.GuildPlayerSignIn;
import com.beldetec.guild.enter.GuildPvp;
import com.beldetec.guild.enter.GuildPvpLocation;
import com.beldetec.guild.enter.GuildPvpLog;
import com.beldetec.guild.enter.GuildPvpPlayerLog;
import com.beldetec.guild.enter.GuildShop;
import com.beldetec.guild.enter.GuildShopLog;
import com.beldetec.guild.enter.GuildSpawnPvpLocation;
import com.beldetec.guild.enter.GuildTask;
import com.beldetec.guild.enter.GuildTaskDemand;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.api.StorageApi;
import com.beldetec.guild.lib.command.IHandyCommandEvent;
import com.beldetec.guild.lib.constants.BaseConstants;
import com.beldetec.guild.lib.db.Db;
import com.beldetec.guild.lib.util.AssertUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.HandyConfigUtil;
import com.beldetec.guild.service.GuildApplyService;
import com.beldetec.guild.service.GuildEquipmentService;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildLogoService;
import com.beldetec.guild.service.GuildLogoShopService;
import com.beldetec.guild.service.GuildNoticeReadService;
import com.beldetec.guild.service.GuildNoticeService;
import com.beldetec.guild.service.GuildPlayerCoolingService;
import com.beldetec.guild.service.GuildPlayerItemService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.service.GuildPlayerSignInService;
import com.beldetec.guild.service.GuildPvpLocationService;
import com.beldetec.guild.service.GuildPvpLogService;
import com.beldetec.guild.service.GuildPvpPlayerLogService;
import com.beldetec.guild.service.GuildPvpService;
import com.beldetec.guild.service.GuildShopLogService;
import com.beldetec.guild.service.GuildShopService;
import com.beldetec.guild.service.GuildSpawnPvpLocationService;
import com.beldetec.guild.service.GuildTaskDemandService;
import com.beldetec.guild.service.GuildTaskService;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitRunnable;

public class ConvertCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return "convert";
    }

    @Override
    public String permission() {
        return "playerGuild.convert";
    }

    @Override
    public void onCommand(CommandSender sender, Command cmd, String label, final String[] args) {
        // Only args[1], the target storage method, is used. It is read inside the task, not here.
        AssertUtil.notTrue(args.length < 2, sender, BaseUtil.getLangMsg("paramFailureMsg"));
        new BukkitRunnable() {
            @Override
            public void run() {
                String storageMethod = args[1];
                // 验证是否为指定存储方式
                if (!"MySQL".equalsIgnoreCase(storageMethod) && !"SQLite".equalsIgnoreCase(storageMethod)) {
                    sender.sendMessage(BaseUtil.getLangMsg("paramFailureMsg"));
                    return;
                }
                // A target equal to the configured method, ignoring case, is refused because it
                // would copy the storage onto itself. For example, "convert mysql" is refused
                // while storage-method is "MySQL". If the setting is absent, getString gives null,
                // equalsIgnoreCase returns false and the conversion goes ahead. The message reads
                // "Conversion forbidden! Reason: your current storage method is already:" followed
                // by the target.
                if (storageMethod.equalsIgnoreCase(BaseConstants.STORAGE_CONFIG.getString("storage-method"))) {
                    MessageApi.sendMessage(sender, "&4禁止转换！原因，您当前使用的存储方式已经为：" + storageMethod);
                    return;
                }
                // Every table is loaded completely into memory before the switch. These reads must
                // come before the setting is rewritten and enableSql is called, or they would not
                // come from the current backend.
                List<GuildApply> applies = GuildApplyService.getInstance().findAll();
                List<GuildEquipment> equipments = GuildEquipmentService.getInstance().findAll();
                List<GuildInfo> infos = GuildInfoService.getInstance().findAll();
                List<GuildLogo> logos = GuildLogoService.getInstance().findAll();
                List<GuildLogoShop> logoShops = GuildLogoShopService.getInstance().findAll();
                List<GuildPlayerCooling> coolings = GuildPlayerCoolingService.getInstance().findAll();
                List<GuildPlayerItem> playerItems = GuildPlayerItemService.getInstance().findAll();
                List<GuildPlayer> players = GuildPlayerService.getInstance().findAll();
                List<GuildPlayerSignIn> signIns = GuildPlayerSignInService.getInstance().findAll();
                List<GuildPvpLocation> pvpLocations = GuildPvpLocationService.getInstance().findAll();
                List<GuildPvpLog> pvpLogs = GuildPvpLogService.getInstance().findAll();
                List<GuildPvpPlayerLog> pvpPlayerLogs = GuildPvpPlayerLogService.getInstance().findAll();
                List<GuildPvp> pvps = GuildPvpService.getInstance().findAll();
                List<GuildShopLog> shopLogs = GuildShopLogService.getInstance().findAll();
                List<GuildShop> shops = GuildShopService.getInstance().findAll();
                List<GuildSpawnPvpLocation> spawnPvpLocations = GuildSpawnPvpLocationService.getInstance().findAll();
                List<GuildTaskDemand> taskDemands = GuildTaskDemandService.getInstance().findAll();
                List<GuildTask> tasks = GuildTaskService.getInstance().findAll();
                List<GuildNotice> notices = GuildNoticeService.getInstance().findAll();
                List<GuildNoticeRead> noticeReads = GuildNoticeReadService.getInstance().findAll();

                // 设置存储方式
                HandyConfigUtil.setPath(BaseConstants.STORAGE_CONFIG, "storage-method", storageMethod,
                        Collections.singletonList("存储方法(MySQL,SQLite)请复制括号内的类型,不要自己写"), "storage.yml");

                // Everything after this call, the table creation and the batch inserts, comes
                // after the setting change, so these steps target the newly selected backend.
                StorageApi.enableSql();
                // 建表
                Db.use(GuildApply.class).execution().create();
                Db.use(GuildEquipment.class).execution().create();
                Db.use(GuildInfo.class).execution().create();
                Db.use(GuildLogo.class).execution().create();
                Db.use(GuildLogoShop.class).execution().create();
                Db.use(GuildPlayerCooling.class).execution().create();
                Db.use(GuildPlayerItem.class).execution().create();
                Db.use(GuildPlayer.class).execution().create();
                Db.use(GuildPlayerSignIn.class).execution().create();
                Db.use(GuildPvpLocation.class).execution().create();
                Db.use(GuildPvpLog.class).execution().create();
                Db.use(GuildPvpPlayerLog.class).execution().create();
                Db.use(GuildPvp.class).execution().create();
                Db.use(GuildShopLog.class).execution().create();
                Db.use(GuildShop.class).execution().create();
                Db.use(GuildSpawnPvpLocation.class).execution().create();
                Db.use(GuildTaskDemand.class).execution().create();
                Db.use(GuildTask.class).execution().create();
                Db.use(GuildNotice.class).execution().create();
                Db.use(GuildNoticeRead.class).execution().create();

                // 写入数据
                Db.use(GuildApply.class).execution().insertBatch(applies);
                Db.use(GuildEquipment.class).execution().insertBatch(equipments);
                Db.use(GuildInfo.class).execution().insertBatch(infos);
                Db.use(GuildLogo.class).execution().insertBatch(logos);
                Db.use(GuildLogoShop.class).execution().insertBatch(logoShops);
                Db.use(GuildPlayerCooling.class).execution().insertBatch(coolings);
                Db.use(GuildPlayerItem.class).execution().insertBatch(playerItems);
                Db.use(GuildPlayer.class).execution().insertBatch(players);
                Db.use(GuildPlayerSignIn.class).execution().insertBatch(signIns);
                Db.use(GuildPvpLocation.class).execution().insertBatch(pvpLocations);
                Db.use(GuildPvpLog.class).execution().insertBatch(pvpLogs);
                Db.use(GuildPvpPlayerLog.class).execution().insertBatch(pvpPlayerLogs);
                Db.use(GuildPvp.class).execution().insertBatch(pvps);
                Db.use(GuildShopLog.class).execution().insertBatch(shopLogs);
                Db.use(GuildShop.class).execution().insertBatch(shops);
                Db.use(GuildSpawnPvpLocation.class).execution().insertBatch(spawnPvpLocations);
                Db.use(GuildTaskDemand.class).execution().insertBatch(taskDemands);
                Db.use(GuildTask.class).execution().insertBatch(tasks);
                Db.use(GuildNotice.class).execution().insertBatch(notices);
                Db.use(GuildNoticeRead.class).execution().insertBatch(noticeReads);

                // The closing message says the conversion is complete and asks the operator to
                // restart the server, or unknown bugs may occur.
                MessageApi.sendMessage(sender, "&4转换数据完成，请务必重启服务器，不然有可能会出现未知bug");
            }
        }.runTaskAsynchronously(PlayerGuild.getInstance());

    }
}
