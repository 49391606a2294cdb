/*
 * Maps one guild member to a row of the guild_player table: the TableName and TableField
 * annotations give each field its column name, a description, a not-null flag, an optional
 * declared default and, for guild_info_id, an index. Nothing in this class reads those
 * annotations, so it holds plain mutable state behind getters and setters with no checks. equals
 * and hashCode both cover all thirteen fields, id and the three timestamps included, so two
 * objects match only when every field matches.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import com.beldetec.guild.lib.db.enums.IndexEnum;

import java.io.Serializable;
import java.util.Date;

/**
 * The table name and description are fixed here; each column below is declared separately on its
 * field.
 */
@TableName(value = "guild_player",comment = "公会玩家")
public class GuildPlayer implements Serializable {


    /**
     * The only column with neither notNull nor a default, so a fresh object can keep id null until
     * something calls setId.
     */
    @TableField(value = "id", comment = "ID")
    private Integer id;
    /**
     * The only column in this class with an index; the same column in guild_player_sign_in is
     * declared the same way.
     */
    @TableField(value = "guild_info_id", comment = "公会id",notNull = true,indexEnum = IndexEnum.INDEX)
    private Integer guildInfoId;
    /**
     * Holds the guild name next to the guild id. No setter keeps the two in step, so callers must
     * set both.
     */
    @TableField(value = "guild_info_name", comment = "公会名称",notNull = true)
    private String guildInfoName;
    @TableField(value = "player_name", comment = "玩家名称",notNull = true)
    private String playerName;
    /**
     * Kept as a String, so any text is accepted; nothing here checks the format.
     */
    @TableField(value = "player_uuid", comment = "玩家uuid",notNull = true)
    private String playerUuid;
    /**
     * fieldDefault is only declared on the column. A newly constructed object still holds null
     * here until a setter is called.
     */
    @TableField(value = "money", comment = "贡献度",notNull = true,fieldDefault = "0")
    private Integer money;
    /**
     * No setter ties money, totalMoney and guildMoney to each other. Any rule that one grows with
     * another must be kept by the callers.
     */
    @TableField(value = "total_money", comment = "总贡献度",notNull = true,fieldDefault = "0")
    private Integer totalMoney;
    @TableField(value = "guild_money", comment = "捐赠贡献度",notNull = true,fieldDefault = "0")
    private Integer guildMoney;
    @TableField(value = "role_id", comment = "角色",notNull = true)
    private Integer roleId;
    /**
     * The three Date columns may be null. Getters and setters pass the same Date instance through,
     * so changing a returned Date changes this object.
     */
    @TableField(value = "join_time", comment = "加入时间")
    private Date joinTime;
    @TableField(value = "last_join_time", comment = "上次登录时间")
    private Date lastJoinTime;
    @TableField(value = "last_quit_time", comment = "最后离线时间")
    private Date lastQuitTime;
    /**
     * Its declared default of "1" does not reach the Java field, which starts as null; unboxing
     * getPvpStatus() before it is set throws NullPointerException.
     */
    @TableField(value = "pvp_status", comment = "pvp状态",notNull = true ,fieldDefault = "1")
    private Boolean pvpStatus;

    public Integer getId() {
        return this.id;
    }

    public Integer getGuildInfoId() {
        return this.guildInfoId;
    }

    public String getGuildInfoName() {
        return this.guildInfoName;
    }

    public String getPlayerName() {
        return this.playerName;
    }

    public String getPlayerUuid() {
        return this.playerUuid;
    }

    public Integer getMoney() {
        return this.money;
    }

    public Integer getTotalMoney() {
        return this.totalMoney;
    }

    public Integer getGuildMoney() {
        return this.guildMoney;
    }

    public Integer getRoleId() {
        return this.roleId;
    }

    public Date getJoinTime() {
        return this.joinTime;
    }

    public Date getLastJoinTime() {
        return this.lastJoinTime;
    }

    public Date getLastQuitTime() {
        return this.lastQuitTime;
    }

    public Boolean getPvpStatus() {
        return this.pvpStatus;
    }

    /**
     * Any setter changes hashCode, so an object changed while inside a HashSet or used as a
     * HashMap key can no longer be found there.
     */
    public void setId(final Integer id) {
        this.id = id;
    }

    public void setGuildInfoId(final Integer guildInfoId) {
        this.guildInfoId = guildInfoId;
    }

    public void setGuildInfoName(final String guildInfoName) {
        this.guildInfoName = guildInfoName;
    }

    public void setPlayerName(final String playerName) {
        this.playerName = playerName;
    }

    public void setPlayerUuid(final String playerUuid) {
        this.playerUuid = playerUuid;
    }

    public void setMoney(final Integer money) {
        this.money = money;
    }

    public void setTotalMoney(final Integer totalMoney) {
        this.totalMoney = totalMoney;
    }

    public void setGuildMoney(final Integer guildMoney) {
        this.guildMoney = guildMoney;
    }

    public void setRoleId(final Integer roleId) {
        this.roleId = roleId;
    }

    public void setJoinTime(final Date joinTime) {
        this.joinTime = joinTime;
    }

    public void setLastJoinTime(final Date lastJoinTime) {
        this.lastJoinTime = lastJoinTime;
    }

    public void setLastQuitTime(final Date lastQuitTime) {
        this.lastQuitTime = lastQuitTime;
    }

    public void setPvpStatus(final Boolean pvpStatus) {
        this.pvpStatus = pvpStatus;
    }
    @Override
    public boolean equals(final Object o) {
        // Same reference means equal at once, with no field comparison.
        if (o == this) return true;
        if (!(o instanceof GuildPlayer)) return false;
        final GuildPlayer other = (GuildPlayer)o;
        // Asks the other object whether it accepts this one, so a subclass that overrides canEqual
        // can refuse to equal a plain GuildPlayer and keep equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Two nulls count as equal; null against a value counts as unequal, and no field throws on
        // null.
        if (this$id == null) {
            if (other$id != null) return false;
        } else if (!this$id.equals(other$id)) return false;
        final Object this$guildInfoId = this.getGuildInfoId();
        final Object other$guildInfoId = other.getGuildInfoId();
        if (this$guildInfoId == null) {
            if (other$guildInfoId != null) return false;
        } else if (!this$guildInfoId.equals(other$guildInfoId)) return false;
        // The order of the checks only decides how soon a mismatch returns false; the result is
        // the same in any order.
        final Object this$money = this.getMoney();
        final Object other$money = other.getMoney();
        if (this$money == null) {
            if (other$money != null) return false;
        } else if (!this$money.equals(other$money)) return false;
        final Object this$totalMoney = this.getTotalMoney();
        final Object other$totalMoney = other.getTotalMoney();
        if (this$totalMoney == null) {
            if (other$totalMoney != null) return false;
        } else if (!this$totalMoney.equals(other$totalMoney)) return false;
        final Object this$guildMoney = this.getGuildMoney();
        final Object other$guildMoney = other.getGuildMoney();
        if (this$guildMoney == null) {
            if (other$guildMoney != null) return false;
        } else if (!this$guildMoney.equals(other$guildMoney)) return false;
        final Object this$roleId = this.getRoleId();
        final Object other$roleId = other.getRoleId();
        if (this$roleId == null) {
            if (other$roleId != null) return false;
        } else if (!this$roleId.equals(other$roleId)) return false;
        final Object this$pvpStatus = this.getPvpStatus();
        final Object other$pvpStatus = other.getPvpStatus();
        if (this$pvpStatus == null) {
            if (other$pvpStatus != null) return false;
        } else if (!this$pvpStatus.equals(other$pvpStatus)) return false;
        final Object this$guildInfoName = this.getGuildInfoName();
        final Object other$guildInfoName = other.getGuildInfoName();
        if (this$guildInfoName == null) {
            if (other$guildInfoName != null) return false;
        } else if (!this$guildInfoName.equals(other$guildInfoName)) return false;
        final Object this$playerName = this.getPlayerName();
        final Object other$playerName = other.getPlayerName();
        if (this$playerName == null) {
            if (other$playerName != null) return false;
        } else if (!this$playerName.equals(other$playerName)) return false;
        final Object this$playerUuid = this.getPlayerUuid();
        final Object other$playerUuid = other.getPlayerUuid();
        if (this$playerUuid == null) {
            if (other$playerUuid != null) return false;
        } else if (!this$playerUuid.equals(other$playerUuid)) return false;
        final Object this$joinTime = this.getJoinTime();
        final Object other$joinTime = other.getJoinTime();
        // Date.equals compares millisecond times, so two separate Date objects for the same
        // instant are equal.
        if (this$joinTime == null) {
            if (other$joinTime != null) return false;
        } else if (!this$joinTime.equals(other$joinTime)) return false;
        final Object this$lastJoinTime = this.getLastJoinTime();
        final Object other$lastJoinTime = other.getLastJoinTime();
        if (this$lastJoinTime == null) {
            if (other$lastJoinTime != null) return false;
        } else if (!this$lastJoinTime.equals(other$lastJoinTime)) return false;
        final Object this$lastQuitTime = this.getLastQuitTime();
        final Object other$lastQuitTime = other.getLastQuitTime();
        if (this$lastQuitTime == null) {
            if (other$lastQuitTime != null) return false;
        } else if (!this$lastQuitTime.equals(other$lastQuitTime)) return false;
        return true;
    }
    /**
     * Returns true for any GuildPlayer, subclasses included, unless a subclass overrides it.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof GuildPlayer;
    }
    @Override
    public int hashCode() {
        // Folds each field in as result * 59 + fieldHash, using 43 for null. With only id = 7 and
        // guildInfoId = 2 set: 1*59+7 = 66, then 66*59+2 = 3896, and every later null field
        // applies *59+43.
        int result = 1;
        final Object $id = this.getId();
        result = result * 59 + (($id == null)? 43 : $id.hashCode());
        final Object $guildInfoId = this.getGuildInfoId();
        result = result * 59 + (($guildInfoId == null)? 43 : $guildInfoId.hashCode());
        final Object $money = this.getMoney();
        result = result * 59 + (($money == null)? 43 : $money.hashCode());
        final Object $totalMoney = this.getTotalMoney();
        result = result * 59 + (($totalMoney == null)? 43 : $totalMoney.hashCode());
        final Object $guildMoney = this.getGuildMoney();
        result = result * 59 + (($guildMoney == null)? 43 : $guildMoney.hashCode());
        final Object $roleId = this.getRoleId();
        result = result * 59 + (($roleId == null)? 43 : $roleId.hashCode());
        final Object $pvpStatus = this.getPvpStatus();
        // Boolean.hashCode is 1231 for true and 1237 for false, so pvpStatus true and false give
        // different hashes.
        result = result * 59 + (($pvpStatus == null)? 43 : $pvpStatus.hashCode());
        final Object $guildInfoName = this.getGuildInfoName();
        result = result * 59 + (($guildInfoName == null)? 43 : $guildInfoName.hashCode());
        final Object $playerName = this.getPlayerName();
        result = result * 59 + (($playerName == null)? 43 : $playerName.hashCode());
        final Object $playerUuid = this.getPlayerUuid();
        result = result * 59 + (($playerUuid == null)? 43 : $playerUuid.hashCode());
        final Object $joinTime = this.getJoinTime();
        result = result * 59 + (($joinTime == null)? 43 : $joinTime.hashCode());
        final Object $lastJoinTime = this.getLastJoinTime();
        result = result * 59 + (($lastJoinTime == null)? 43 : $lastJoinTime.hashCode());
        final Object $lastQuitTime = this.getLastQuitTime();
        result = result * 59 + (($lastQuitTime == null)? 43 : $lastQuitTime.hashCode());
        // The int arithmetic overflows and wraps without error over thirteen fields, so a negative
        // result is normal.
        return result;
    }
    @Override
    public String toString() {
        // Null fields print as "null", and dates use Date.toString in the JVM's default time zone.
        return "GuildPlayer(id=" + this.getId() + ", guildInfoId=" + this.getGuildInfoId() + ", guildInfoName=" + this.getGuildInfoName() + ", playerName=" + this.getPlayerName() + ", playerUuid=" + this.getPlayerUuid() + ", money=" + this.getMoney() + ", totalMoney=" + this.getTotalMoney() + ", guildMoney=" + this.getGuildMoney() + ", roleId=" + this.getRoleId() + ", joinTime=" + this.getJoinTime() + ", lastJoinTime=" + this.getLastJoinTime() + ", lastQuitTime=" + this.getLastQuitTime() + ", pvpStatus=" + this.getPvpStatus() + ")";
    }
}
