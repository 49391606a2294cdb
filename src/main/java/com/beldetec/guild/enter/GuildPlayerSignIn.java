/*
 * Describes one sign-in event, a player signing in to a guild at a given time, stored as a row of
 * guild_player_sign_in. Fields are set one by one through setters with no checks. equals and
 * hashCode cover all five fields, signInTime included, so the same player on the same guild at two
 * different times gives two unequal objects. Unlike GuildPlayer, this class does not implement
 * Serializable.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import com.beldetec.guild.lib.db.enums.IndexEnum;

import java.util.Date;

/**
 * The annotation names the table; each column's settings are on its field below.
 */
@TableName(value = "guild_player_sign_in",comment = "公会玩家签到记录")
public class GuildPlayerSignIn {


    @TableField(value = "id", comment = "ID")
    private Integer id;
    /**
     * Indexed like guild_info_id in guild_player; id, player_name and player_uuid are not indexed.
     */
    @TableField(value = "guild_info_id", comment = "公会id",notNull = true,indexEnum = IndexEnum.INDEX)
    private Integer guildInfoId;
    @TableField(value = "player_name", comment = "玩家名称",notNull = true)
    private String playerName;
    @TableField(value = "player_uuid", comment = "玩家uuid",notNull = true)
    private String playerUuid;
    /**
     * A required column whose field still starts as null; the caller must set it before the object
     * is stored.
     */
    @TableField(value = "sign_in_time", comment = "签到时间",notNull = true)
    private Date signInTime;

    public Integer getId() {
        return this.id;
    }

    public Integer getGuildInfoId() {
        return this.guildInfoId;
    }

    public String getPlayerName() {
        return this.playerName;
    }

    public String getPlayerUuid() {
        return this.playerUuid;
    }

    public Date getSignInTime() {
        return this.signInTime;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setGuildInfoId(final Integer guildInfoId) {
        this.guildInfoId = guildInfoId;
    }

    public void setPlayerName(final String playerName) {
        this.playerName = playerName;
    }

    public void setPlayerUuid(final String playerUuid) {
        this.playerUuid = playerUuid;
    }

    public void setSignInTime(final Date signInTime) {
        // Keeps the caller's Date instance, so changing that Date later also changes this record.
        this.signInTime = signInTime;
    }
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof GuildPlayerSignIn)) return false;
        final GuildPlayerSignIn other = (GuildPlayerSignIn)o;
        // The canEqual call lets a subclass refuse to equal a plain GuildPlayerSignIn, which keeps
        // equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null) {
            if (other$id != null) return false;
        } else if (!this$id.equals(other$id)) return false;
        final Object this$guildInfoId = this.getGuildInfoId();
        final Object other$guildInfoId = other.getGuildInfoId();
        if (this$guildInfoId == null) {
            if (other$guildInfoId != null) return false;
        } else if (!this$guildInfoId.equals(other$guildInfoId)) return false;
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
        final Object this$signInTime = this.getSignInTime();
        final Object other$signInTime = other.getSignInTime();
        // Date.equals compares millisecond times, so two records from the same second but
        // different milliseconds are unequal.
        if (this$signInTime == null) {
            if (other$signInTime != null) return false;
        } else if (!this$signInTime.equals(other$signInTime)) return false;
        return true;
    }
    protected boolean canEqual(final Object other) {
        return other instanceof GuildPlayerSignIn;
    }
    @Override
    public int hashCode() {
        // Uses the same scheme as GuildPlayer, result * 59 + hash with 43 for null; an object with
        // all five fields null hashes to a fixed value, so empty records share one hash bucket.
        int result = 1;
        final Object $id = this.getId();
        result = result * 59 + (($id == null)? 43 : $id.hashCode());
        final Object $guildInfoId = this.getGuildInfoId();
        result = result * 59 + (($guildInfoId == null)? 43 : $guildInfoId.hashCode());
        final Object $playerName = this.getPlayerName();
        result = result * 59 + (($playerName == null)? 43 : $playerName.hashCode());
        final Object $playerUuid = this.getPlayerUuid();
        result = result * 59 + (($playerUuid == null)? 43 : $playerUuid.hashCode());
        final Object $signInTime = this.getSignInTime();
        result = result * 59 + (($signInTime == null)? 43 : $signInTime.hashCode());
        return result;
    }
    @Override
    public String toString() {
        // Null fields print as "null", and signInTime prints through Date.toString.
        return "GuildPlayerSignIn(id=" + this.getId() + ", guildInfoId=" + this.getGuildInfoId() + ", playerName=" + this.getPlayerName() + ", playerUuid=" + this.getPlayerUuid() + ", signInTime=" + this.getSignInTime() + ")";
    }
}
