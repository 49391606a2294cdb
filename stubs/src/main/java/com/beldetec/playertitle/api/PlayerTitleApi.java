// Stand-in for PlayerTitle's API (written from PlayerGuild's calls): titles, their buffs and holders in memory.
package com.beldetec.playertitle.api;

import com.beldetec.playertitle.api.param.TitleBuffParam;
import com.beldetec.playertitle.api.param.TitleListParam;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.bukkit.entity.Player;

/** Every method holds the instance lock: PlayerGuild calls it from async tasks. */
public final class PlayerTitleApi {
    private static final PlayerTitleApi INSTANCE = new PlayerTitleApi();
    private final Map<Long, TitleListParam> titles = new HashMap<>();
    private final Map<Long, Set<String>> holders = new HashMap<>();
    private final Set<UUID> buffsOff = new HashSet<>();
    private long lastId;

    private PlayerTitleApi() {
    }

    public static PlayerTitleApi getInstance() {
        return INSTANCE;
    }

    /** Creates the title and returns its new id. */
    public synchronized Long add(TitleListParam param) {
        Long id = ++lastId;
        TitleListParam title = new TitleListParam();
        title.setTitleName(param.getTitleName());
        title.setBuyTypeEnum(param.getBuyTypeEnum());
        title.setAmount(param.getAmount());
        title.setDay(param.getDay());
        title.setIsHide(param.getIsHide());
        title.setDescription(param.getDescription());
        title.setIsPrefixAndSuffix(param.getIsPrefixAndSuffix());
        title.setTitleBuffs(param.getTitleBuffs() == null ? new ArrayList<TitleBuffParam>() : new ArrayList<>(param.getTitleBuffs()));
        titles.put(id, title);
        holders.put(id, new HashSet<String>());
        return id;
    }

    /** Whether the title exists. */
    public synchronized boolean findByTitleId(Long titleId) {
        return titles.containsKey(titleId);
    }

    public synchronized void update(Long titleId, String titleName, boolean isPrefixAndSuffix) {
        TitleListParam title = titles.get(titleId);
        if (title != null) {
            title.setTitleName(titleName);
            title.setIsPrefixAndSuffix(isPrefixAndSuffix);
        }
    }

    public synchronized void updateDescription(Long titleId, String description) {
        TitleListParam title = titles.get(titleId);
        if (title != null) {
            title.setDescription(description);
        }
    }

    /** Removes all buffs of the title. */
    public synchronized void removeTitleBuff(Long titleId) {
        TitleListParam title = titles.get(titleId);
        if (title != null) {
            title.getTitleBuffs().clear();
        }
    }

    public synchronized void addTitleBuff(Long titleId, List<TitleBuffParam> titleBuffs) {
        TitleListParam title = titles.get(titleId);
        if (title != null && titleBuffs != null) {
            title.getTitleBuffs().addAll(titleBuffs);
        }
    }

    /** Gives the title to the player; giving it again changes nothing. */
    public synchronized void set(String playerName, Long titleId) {
        Set<String> names = holders.get(titleId);
        if (names != null && playerName != null) {
            names.add(playerName);
        }
    }

    /** Deletes the title, and so takes it from every holder. */
    public synchronized void removeTitle(Long titleId) {
        titles.remove(titleId);
        holders.remove(titleId);
    }

    public synchronized void removePlayerTitle(String playerName, Long titleId) {
        Set<String> names = holders.get(titleId);
        if (names != null) {
            names.remove(playerName);
        }
    }

    /** Turns the player's title buffs off until setBuff. */
    public synchronized void removeBuff(Player player) {
        buffsOff.add(player.getUniqueId());
    }

    /** Turns the player's title buffs back on. */
    public synchronized void setBuff(Player player) {
        buffsOff.remove(player.getUniqueId());
    }
}
