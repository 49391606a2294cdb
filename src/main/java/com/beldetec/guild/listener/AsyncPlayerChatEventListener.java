/*
 * Captures chat lines that players type while a pending prompt type is recorded for their UUID in
 * a shared map, and turns the line into a guild action instead of a chat post. The LOWEST-priority
 * handler cancels the chat, treats "T" as giving up, and dispatches to guild creation, renaming,
 * description editing, a custom bank payment, a shop sale or a notice post, then removes the
 * entry. The sale runs later on the main server thread through the scheduler. The notice path
 * checks length, role and guild funds, charges the guild, stores the notice with the sender marked
 * as a reader and pushes a clickable alert to the other members. A second, HIGH-priority handler
 * fills bracket placeholders into the format of uncancelled chat when enabled.
 */
package com.beldetec.guild.listener;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.command.player.CreateCommand;
import com.beldetec.guild.command.player.EditDescriptionCommand;
import com.beldetec.guild.command.player.EditGuildNameCommand;
import com.beldetec.guild.constants.GuildConstants;
import com.beldetec.guild.constants.GuildRoleEnum;
import com.beldetec.guild.constants.ShopBuyLimitTypeEnum;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildNotice;
import com.beldetec.guild.enter.GuildNoticeRead;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.enter.GuildShop;
import com.beldetec.guild.lib.annotation.HandyListener;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.lib.util.BaseUtil;
import com.beldetec.guild.lib.util.ItemStackUtil;
import com.beldetec.guild.lib.util.TextUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildNoticeReadService;
import com.beldetec.guild.service.GuildNoticeService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.service.GuildShopService;
import com.beldetec.guild.util.ConfigUtil;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * 聊天事件监听
 */
@HandyListener
public class AsyncPlayerChatEventListener implements Listener {

    /**
     * LOWEST runs first, so the cancel is set before the HIGH handler below sees the event and
     * skips it through its isCancelled check.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onAsyncPlayerChatEvent(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();

        // 获取信息
        String type = GuildConstants.CREATE_GUILD_INFO_MAP.get(player.getUniqueId());
        // A type that StrUtil.isEmpty rejects ends handling here with the event not cancelled, so
        // the message is chatted as usual.
        if (StrUtil.isEmpty(type)) {
            return;
        }
        // 只要捕获到信息，就取消该聊天事件
        event.setCancelled(true);

        String msg = event.getMessage();
        // The stripped text is used for the cancel check and for the numeric custom and sell
        // inputs, while the name, description and notice handlers receive the raw msg with its
        // colour codes.
        String stripColorMsg = BaseUtil.stripColor(msg);
        // T 视为终止
        if ("T".equalsIgnoreCase(stripColorMsg)) {
            MessageApi.sendMessage(player, ConfigUtil.OPEN_CONFIG.getString("create.cancelMsh"));
            // The match ignores case, so "t" also cancels; removing the entry makes the player's
            // next chat line ordinary again.
            GuildConstants.CREATE_GUILD_INFO_MAP.remove(player.getUniqueId());
            return;
        }
        // sell returns before the removal below, so its map entry is left in place. The sale takes
        // items from the inventory, so it runs on the main thread.
        if ("sell".equals(type)) {
            // The lambda captures the stripped text, and the task runs on a later tick after this
            // async handler has returned.
            Bukkit.getScheduler().runTask(PlayerGuild.getInstance(), () -> sell(player, stripColorMsg));
            return;
        }
        // Only one of these strings can match, so a known type runs exactly one handler; an
        // unknown type runs none and its entry is still removed below.
        if ("add".equals(type)) {
            CreateCommand.create(player, msg);
        }
        if ("edit".equals(type)) {
            EditGuildNameCommand.editGuildName(player, msg);
        }
        if ("editDescription".equals(type)) {
            EditDescriptionCommand.editDescription(player, msg);
        }
        if ("custom".equals(type)) {
            custom(player, stripColorMsg);
        }
        if ("send".equals(type)) {
            sendNotice(player, msg);
        }
        // 去除
        GuildConstants.CREATE_GUILD_INFO_MAP.remove(player.getUniqueId());
    }

    /**
     * 自定义支出
     */
    private void custom(Player player, String msg) {
        // Non-numeric text (null from isNumericToInt) and values of zero or less are refused here;
        // for example "250" gives a price of 250.
        Integer price = BaseUtil.isNumericToInt(msg);
        if (price == null || price <= 0) {
            MessageApi.sendMessage(player, BaseUtil.getLangMsg("amountFailureMsg"));
            return;
        }
        // The lookup is by name, and the result is used without a null check, so this path relies
        // on a GuildPlayer record existing for that name.
        GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
        Integer money = guildPlayer.getMoney();
        // Example: with money 300 and price 250 the check passes; the player's money drops to 50,
        // addGuildMoneyById adds 250 on the player record, and the guild's money rises by 250.
        if (money < price) {
            MessageApi.sendMessage(player, ConfigUtil.BANK_CONFIG.getString("noButton"));
            return;
        }
        // 扣减玩家金钱，增加公会金钱
        GuildPlayerService.getInstance().subtractMoneyById(guildPlayer.getId(), price);
        GuildPlayerService.getInstance().addGuildMoneyById(guildPlayer.getId(), price);
        GuildInfoService.getInstance().addMoneyById(guildPlayer.getGuildInfoId(), price);

        // 成功信息
        MessageApi.sendMessage(player, ConfigUtil.BANK_CONFIG.getString("succeedMsg"));
    }

    /**
     * 售卖
     */
    private void sell(Player player, String msg) {
        // Expects "number#price": "16#100" splits to ["16","100"] and lists 16 items at price 100,
        // while "16", "16#" or "16#100#x" fail the part count.
        String[] split = msg.split("#");
        if (split.length != 2) {
            MessageApi.sendMessage(player, ConfigUtil.SHOP_CONFIG.getString("sellErrorOneMsg"));
            return;
        }
        Integer number = BaseUtil.isNumericToInt(split[0]);
        Integer price = BaseUtil.isNumericToInt(split[1]);
        // The parts are checked in order, so the count is reported before the price; a non-number
        // gets the generic format message, and a number below 1 gets its own message.
        if (number == null) {
            MessageApi.sendMessage(player, ConfigUtil.SHOP_CONFIG.getString("sellErrorOneMsg"));
            return;
        }
        if (number < 1) {
            MessageApi.sendMessage(player, ConfigUtil.SHOP_CONFIG.getString("sellErrorNumberMsg"));
            return;
        }
        if (price == null) {
            MessageApi.sendMessage(player, ConfigUtil.SHOP_CONFIG.getString("sellErrorOneMsg"));
            return;
        }
        if (price < 1) {
            MessageApi.sendMessage(player, ConfigUtil.SHOP_CONFIG.getString("sellErrorPriceMsg"));
            return;
        }

        PlayerInventory playerInventory = player.getInventory();
        // This runs on the main thread because sell was scheduled with runTask.
        ItemStack itemInMainHand = ItemStackUtil.getItemInMainHand(playerInventory);
        // 空气 和 NULL 不允许
        if (itemInMainHand == null || Material.AIR.equals(itemInMainHand.getType())) {
            MessageApi.sendMessage(player, ConfigUtil.SHOP_CONFIG.getString("sellErrorItemMsg"));
            return;
        }
        // 判断物品 lore 是否包含黑名单内容
        List<String> loreBlackList = ConfigUtil.SHOP_CONFIG.getStringList("loreBlackList");
        // Any lore line that contains any configured word as a substring blocks the sale; an empty
        // lore or an empty blacklist skips both loops.
        ItemMeta itemMeta = ItemStackUtil.getItemMeta(itemInMainHand);
        if (CollUtil.isNotEmpty(itemMeta.getLore()) && CollUtil.isNotEmpty(loreBlackList)) {
            for (String blackWord : loreBlackList) {
                for (String lore : itemMeta.getLore()) {
                    if (lore.contains(blackWord)) {
                        MessageApi.sendMessage(player, ConfigUtil.SHOP_CONFIG.getString("sellLoreErrorNumberMsg"));
                        return;
                    }
                }
            }
        }

        // 删除物品栏位上面的物品
        Boolean removed = ItemStackUtil.removeItem(playerInventory, itemInMainHand, number);
        // A false result stops here before any shop row is written, and the player sees the same
        // message as for a count below 1.
        if (!removed) {
            MessageApi.sendMessage(player, ConfigUtil.SHOP_CONFIG.getString("sellErrorNumberMsg"));
            return;
        }
        // 把数据插入到摊位里，默认 ONLY 类型
        GuildShop guildShop = new GuildShop();
        guildShop.setPrice(price);
        // Level 1 and the ONLY limit type are fixed for every listing made here.
        guildShop.setLevel(1);
        guildShop.setNumber(number);
        // 克隆一个数量为 1 的物品
        ItemStack clone = itemInMainHand.clone();
        // The listing stores one item's serialized form plus a separate count, so 16 items become
        // a stack of amount 1 with number 16; the clone keeps the hand stack itself unchanged.
        clone.setAmount(1);
        guildShop.setItemStack(ItemStackUtil.itemStackSerialize(clone));
        guildShop.setPlayerName(player.getName());
        guildShop.setPlayerUuid(player.getUniqueId().toString());
        // The guild id comes from the in-memory PLAYER_GUILD_MAP, so the seller needs an entry
        // there.
        guildShop.setGuildInfoId(GuildConstants.PLAYER_GUILD_MAP.get(player.getUniqueId()).getGuildInfoId());
        guildShop.setType(ShopBuyLimitTypeEnum.ONLY.getName());
        GuildShopService.getInstance().add(guildShop);

        // 插入成功
        MessageApi.sendMessage(player, ConfigUtil.SHOP_CONFIG.getString("sellYesMsg"));

    }

    /**
     * 发布公告
     */
    private void sendNotice(Player player, String msg) {
        // Expects "title#content": "Meeting#Be online" gives the title "Meeting" and the content
        // "Be online"; a second # fails the part count and shows the send.content message.
        String[] split = msg.split("#");
        if (split.length != 2) {
            MessageApi.sendMessage(player, ConfigUtil.NOTICE_CONFIG.getString("send.content"));
            return;
        }
        String title = split[0];
        String content = split[1];

        GuildPlayer guildPlayer = GuildPlayerService.getInstance().findByPlayerName(player.getName());
        // 判断是否满足要求
        if (check(player, content, guildPlayer)) {
            return;
        }
        // 信息
        GuildNotice guildNotice = new GuildNotice();
        guildNotice.setGuildInfoId(guildPlayer.getGuildInfoId());
        guildNotice.setTitle(title);
        guildNotice.setContent(content);
        guildNotice.setSendPlayerName(player.getName());
        guildNotice.setSendPlayerUuid(player.getUniqueId().toString());
        guildNotice.setCreateTime(new Date());
        // The id returned by add links the read record below to this notice.
        int guildNoticeId = GuildNoticeService.getInstance().add(guildNotice);
        // 成功信息
        MessageApi.sendMessage(player, ConfigUtil.NOTICE_CONFIG.getString("send.okButton"));
        // 发布者视为已读这条公告
        GuildNoticeRead guildNoticeRead = new GuildNoticeRead();
        guildNoticeRead.setGuildInfoId(guildPlayer.getGuildInfoId());
        guildNoticeRead.setGuildNoticeId(guildNoticeId);
        guildNoticeRead.setReadPlayerName(player.getName());
        guildNoticeRead.setReadPlayerUuid(player.getUniqueId().toString());
        guildNoticeRead.setReadTime(new Date());
        GuildNoticeReadService.getInstance().add(guildNoticeRead);
        // 通知公会其他成员
        sendNoticeMsg(title, guildPlayer);
    }

    /**
     * 发送公告
     *
     * @param title title
     */
    private void sendNoticeMsg(String title, GuildPlayer guildPlayer) {
        // 有新的公告，推送给公会其他成员
        List<GuildPlayer> guildPlayers = GuildPlayerService.getInstance().findByGuildId(guildPlayer.getGuildInfoId());
        // Members are matched by name to leave out the sender, who has already seen the success
        // message.
        List<String> playerNameList = guildPlayers.stream().filter(s -> !s.getPlayerName().equals(guildPlayer.getPlayerName())).map(GuildPlayer::getPlayerName).collect(Collectors.toList());
        // ${title} in the template is replaced by the notice title; a missing key falls back to ""
        // so that replace has a string to work on.
        String sendNoticeMsg = ConfigUtil.NOTICE_CONFIG.getString("sendNoticeMsg", "").replace("${title}", title);
        String lookNotice = ConfigUtil.NOTICE_CONFIG.getString("lookNotice");
        TextComponent textComponent = TextUtil.getInstance().init(sendNoticeMsg).build();
        // 显示有个点击事件
        textComponent.addExtra(TextUtil.getInstance().init(lookNotice).addClickCommand("/plg me notice").build());
        MessageApi.sendMessage(playerNameList, textComponent);
    }

    /**
     * 公告发布校验：长度、权限与公会金钱
     */
    private boolean check(Player player, String content, GuildPlayer guildPlayer) {
        // Checks run in order: total visible length, each line's visible length, role, then guild
        // money, and the price is deducted only after all of them pass. Example: with maxFont 100,
        // a content of 120 visible characters fails with ${length} shown as 100.
        int maxFont = ConfigUtil.NOTICE_CONFIG.getInt("send.maxFont");
        if (BaseUtil.stripColor(content).length() > maxFont) {
            String lengthFailureMsg = ConfigUtil.NOTICE_CONFIG.getString("lengthFailureMsg", "").replace("${length}", maxFont + "");
            MessageApi.sendMessage(player, lengthFailureMsg);
            return true;
        }
        // Each item from strToStrList is checked on its own, so with maxLine 20 a single item over
        // 20 visible characters is refused even when the total fits maxFont.
        List<String> contentList = StrUtil.strToStrList(content);
        int maxLine = ConfigUtil.NOTICE_CONFIG.getInt("send.maxLine");
        for (String contentLine : contentList) {
            if (BaseUtil.stripColor(contentLine).length() > maxLine) {
                String lengthFailureMsg = ConfigUtil.NOTICE_CONFIG.getString("lengthFailureMsg", "").replace("${length}", maxLine + "");
                MessageApi.sendMessage(player, lengthFailureMsg);
                return true;
            }
        }
        // 公会信息
        GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildPlayer.getGuildInfoId());
        // A role id greater than that of GuildRoleEnum.ONE is refused, so only roles numbered at
        // or below it may post; this message is sent through player.sendMessage directly.
        if (guildPlayer.getRoleId() > GuildRoleEnum.ONE.getRoleId()) {
            player.sendMessage(BaseUtil.getLangMsg("noPermission"));
            return true;
        }
        int price = ConfigUtil.NOTICE_CONFIG.getInt("send.price");
        // With guild money 50 and price 80 the post is refused and nothing is deducted; with 100
        // the guild is left with 20.
        if (guildInfo.getMoney() < price) {
            MessageApi.sendMessage(player, ConfigUtil.NOTICE_CONFIG.getString("send.noButton"));
            return true;
        }
        // 扣减公会金钱
        GuildInfoService.getInstance().subtractMoneyById(guildInfo.getId(), price);
        // false tells sendNotice that the notice may be published and the guild has been charged.
        return false;
    }

    /**
     * essChat 的聊天，HIGH 级别
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onEssChat(AsyncPlayerChatEvent event) {
        // Skips chat cancelled earlier, which includes prompt replies taken by the LOWEST handler.
        if (event.isCancelled()) {
            return;
        }
        if (PlayerGuild.USE_PAPI && ConfigUtil.CONFIG.getBoolean("essChat", false)) {
            // Only the format string gets placeholders, and only when PlaceholderAPI is in use
            // (USE_PAPI) and the essChat option is on; the message text is left alone.
            event.setFormat(BaseUtil.replaceChatColor(PlaceholderAPI.setBracketPlaceholders(event.getPlayer(), event.getFormat())));
        }
    }
}
