/*
 * Keeps a guild's title in the PlayerTitle plugin in step with the guild. The title name,
 * description and buff lines are read from the title config for the guild's current level, with
 * ${guild_name} replaced by the guild name. The resulting title id is stored on the guild record
 * so that later calls can find it. setGuildTitle rewrites that title in place and falls back to
 * createTitle when the guild has no stored id or the plugin no longer finds it; both then assign
 * the title to every member. The remaining methods act on a given title id and do nothing when it
 * is null.
 */
package com.beldetec.guild.hook;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.enter.GuildInfo;
import com.beldetec.guild.enter.GuildPlayer;
import com.beldetec.guild.lib.core.CollUtil;
import com.beldetec.guild.lib.core.StrUtil;
import com.beldetec.guild.service.GuildInfoService;
import com.beldetec.guild.service.GuildPlayerService;
import com.beldetec.guild.util.ConfigUtil;
import com.beldetec.playertitle.api.PlayerTitleApi;
import com.beldetec.playertitle.api.param.TitleBuffParam;
import com.beldetec.playertitle.api.param.TitleListParam;
import com.beldetec.playertitle.constants.BuffTypeEnum;
import com.beldetec.playertitle.constants.BuyTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * PlayerTitle
 */
public class PlayerTitleUtil {

    private PlayerTitleUtil() {

    }

    public static PlayerTitleUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }


    private static class SingletonHolder {
        private static final PlayerTitleUtil INSTANCE = new PlayerTitleUtil();
    }

    // 创建公会称号并设置给全部成员
    public void createTitle(GuildInfo guildInfo) {
        // Same guard as setGuildTitle: the hook must be on, and the config enable flag must not be
        // false, where a missing flag counts as enabled.
        if (!PlayerGuild.USE_TITLE || !ConfigUtil.TITLE_CONFIG.getBoolean("enable", true)) {
            return;
        }
        Integer guildId = guildInfo.getId();

        Integer level = guildInfo.getLevel();

        String buffType = ConfigUtil.TITLE_CONFIG.getString("buffType");
        // Per-level keys are built from the level number: level 3 reads 3.title and 3.buff. The
        // description and buffType keys are shared across all levels.
        String title = ConfigUtil.TITLE_CONFIG.getString(level + ".title");
        List<String> description = ConfigUtil.TITLE_CONFIG.getStringList("description");
        List<String> buffList = ConfigUtil.TITLE_CONFIG.getStringList(level + ".buff");

        // If no title is configured for this level, nothing is created and the guild keeps no
        // title id.
        if (StrUtil.isEmpty(title)) {
            return;
        }
        title = title.replace("${guild_name}", guildInfo.getGuildName());

        TitleListParam titleListParam = new TitleListParam();
        titleListParam.setTitleName(title);
        titleListParam.setBuyTypeEnum(BuyTypeEnum.NOT);
        titleListParam.setAmount(0);
        titleListParam.setDay(0);
        // The title is set up as not for sale, with BuyTypeEnum.NOT, amount 0 and day 0, and
        // setIsHide is given 1. Members receive it directly further below rather than buying it.
        titleListParam.setIsHide(1);
        // The description lines are joined by CollUtil.listToStr before the name is substituted,
        // so ${guild_name} is replaced across all lines in one pass.
        titleListParam.setDescription(CollUtil.listToStr(description).replace("${guild_name}", guildInfo.getGuildName()));
        titleListParam.setIsPrefixAndSuffix(false);

        if (CollUtil.isNotEmpty(buffList)) {
            List<TitleBuffParam> titleBuffs = new ArrayList<>();
            for (String buff : buffList) {
                if (StrUtil.isEmpty(buff)) {
                    continue;
                }
                TitleBuffParam titleBuffParam = new TitleBuffParam();
                // Every buff gets the same type, taken from the shared buffType key.
                titleBuffParam.setBuffType(BuffTypeEnum.getEnum(buffType));
                titleBuffParam.setBuffContent(buff);
                titleBuffs.add(titleBuffParam);
            }
            titleListParam.setTitleBuffs(titleBuffs);
        }

        // The id returned by the title plugin is what links the guild to its title. It is saved on
        // the guild record before members are assigned.
        Long titleId = PlayerTitleApi.getInstance().add(titleListParam);
        // 保存公会
        GuildInfoService.getInstance().updateTitleIdById(guildId, titleId);

        // 给全部公会成员设置
        List<GuildPlayer> guildPlayerList = GuildPlayerService.getInstance().findByGuildId(guildId);
        for (GuildPlayer guildPlayer : guildPlayerList) {
            PlayerTitleApi.getInstance().set(guildPlayer.getPlayerName(), titleId);
        }
    }

    // 更新公会称号，称号不存在时重新创建
    public void setGuildTitle(Integer guildId) {
        if (!PlayerGuild.USE_TITLE || !ConfigUtil.TITLE_CONFIG.getBoolean("enable", true)) {
            return;
        }

        GuildInfo guildInfo = GuildInfoService.getInstance().findById(guildId);
        Long titleId = guildInfo.getTitleId();
        // A guild without a stored title id, or whose id the plugin no longer finds, gets a fresh
        // title through createTitle instead of an update.
        if (titleId == null) {
            // 创建新的称号
            createTitle(guildInfo);
            return;
        }
        boolean isHave = PlayerTitleApi.getInstance().findByTitleId(titleId);
        if (!isHave) {
            // 创建新的称号
            createTitle(guildInfo);
            return;
        }
        Integer level = guildInfo.getLevel();

        String buffType = ConfigUtil.TITLE_CONFIG.getString("buffType");
        List<String> description = ConfigUtil.TITLE_CONFIG.getStringList("description");
        String title = ConfigUtil.TITLE_CONFIG.getString(level + ".title");
        List<String> buffList = ConfigUtil.TITLE_CONFIG.getStringList(level + ".buff");

        // Unlike the create path, an empty title for the new level here leaves the existing title,
        // its buffs and its members untouched.
        if (StrUtil.isEmpty(title)) {
            return;
        }
        title = title.replace("${guild_name}", guildInfo.getGuildName());
        PlayerTitleApi.getInstance().update(titleId, title, false);
        PlayerTitleApi.getInstance().updateDescription(titleId, CollUtil.listToStr(description).replace("${guild_name}", guildInfo.getGuildName()));
        // Old buffs are cleared first so that buffs from the previous level do not pile up. If the
        // new level lists no buffs, the title ends up with none.
        PlayerTitleApi.getInstance().removeTitleBuff(titleId);
        if (CollUtil.isNotEmpty(buffList)) {
            List<TitleBuffParam> titleBuffs = new ArrayList<>();
            for (String buff : buffList) {
                // Blank buff lines are skipped, as when the title is created.
                if (StrUtil.isEmpty(buff)) {
                    continue;
                }
                TitleBuffParam titleBuffParam = new TitleBuffParam();
                titleBuffParam.setBuffType(BuffTypeEnum.getEnum(buffType));
                titleBuffParam.setBuffContent(buff);
                titleBuffs.add(titleBuffParam);
            }
            PlayerTitleApi.getInstance().addTitleBuff(titleId, titleBuffs);
        }
        // 给全部公会成员设置
        List<GuildPlayer> guildPlayerList = GuildPlayerService.getInstance().findByGuildId(guildId);
        // Members are reassigned on every update, which also reaches players who joined after the
        // title was created.
        for (GuildPlayer guildPlayer : guildPlayerList) {
            PlayerTitleApi.getInstance().set(guildPlayer.getPlayerName(), titleId);
        }
    }

    // 删除称号
    public void removeTitle(Long titleId) {
        // Unlike create and update, these per-id operations check only the hook flag and not the
        // config enable flag.
        if (!PlayerGuild.USE_TITLE) {
            return;
        }
        if (titleId == null) {
            return;
        }
        PlayerTitleApi.getInstance().removeTitle(titleId);

    }

    // 添加称号玩家
    public void addGuildPlayerTitle(String playerName, Long titleId) {
        if (!PlayerGuild.USE_TITLE) {
            return;
        }
        if (titleId == null) {
            return;
        }
        PlayerTitleApi.getInstance().set(playerName, titleId);
    }

    // 移除玩家称号
    public void removeGuildPlayerTitle(String playerName, Long titleId) {
        if (!PlayerGuild.USE_TITLE) {
            return;
        }
        if (titleId == null) {
            return;
        }
        PlayerTitleApi.getInstance().removePlayerTitle(playerName, titleId);
    }

}
