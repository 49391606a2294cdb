/*
 * Records one guild's place in one season's guild battle as a row of guild_pvp, with whether the
 * guild joins, whether the battle has started and when it starts. Fields are plain and mutable,
 * and nothing here keeps isJoin, isStart and startTime consistent with each other, so a started
 * battle with no start time can be built. equals and hashCode compare all six fields with the same
 * null rules as the other table classes.
 */
package com.beldetec.guild.enter;

import com.beldetec.guild.lib.annotation.TableField;
import com.beldetec.guild.lib.annotation.TableName;
import com.beldetec.guild.lib.db.enums.IndexEnum;

import java.util.Date;

/**
 * The annotation names the table; each column's settings are on its field below.
 */
@TableName(value = "guild_pvp",comment = "公会赛季公会战")
public class GuildPvp {


    @TableField(value = "id", comment = "ID")
    private Integer id;
    /**
     * Season is the indexed column here, not guild_info_id as in the player tables.
     */
    @TableField(value = "season", comment = "赛季",notNull = true,indexEnum = IndexEnum.INDEX)
    private Integer season;
    /**
     * Not indexed in this table, though the same column is indexed in guild_player and
     * guild_player_sign_in.
     */
    @TableField(value = "guild_info_id", comment = "公会id",notNull = true)
    private Integer guildInfoId;
    /**
     * Declared not null without a fieldDefault, unlike isStart, and the field starts as null.
     */
    @TableField(value = "is_join", comment = "是否参加",notNull = true)
    private Boolean isJoin;
    /**
     * The default "0" is declared on the column only; the Java field stays null until setIsStart
     * is called.
     */
    @TableField(value = "is_start", comment = "是否开始",fieldDefault = "0",notNull = true)
    private Boolean isStart;
    /**
     * The only nullable column besides id, so startTime may stay null while isStart is false or
     * null.
     */
    @TableField(value = "start_time", comment = "开始时间")
    private Date startTime;

    public Integer getId() {
        return this.id;
    }

    public Integer getSeason() {
        return this.season;
    }

    public Integer getGuildInfoId() {
        return this.guildInfoId;
    }

    public Boolean getIsJoin() {
        return this.isJoin;
    }

    public Boolean getIsStart() {
        return this.isStart;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setSeason(final Integer season) {
        this.season = season;
    }

    public void setGuildInfoId(final Integer guildInfoId) {
        this.guildInfoId = guildInfoId;
    }

    /**
     * Takes a boxed Boolean, so null is accepted even though the column is declared not null.
     */
    public void setIsJoin(final Boolean isJoin) {
        this.isJoin = isJoin;
    }

    public void setIsStart(final Boolean isStart) {
        this.isStart = isStart;
    }

    public void setStartTime(final Date startTime) {
        this.startTime = startTime;
    }
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof GuildPvp)) return false;
        final GuildPvp other = (GuildPvp)o;
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null) {
            if (other$id != null) return false;
        } else if (!this$id.equals(other$id)) return false;
        final Object this$season = this.getSeason();
        final Object other$season = other.getSeason();
        if (this$season == null) {
            if (other$season != null) return false;
        } else if (!this$season.equals(other$season)) return false;
        final Object this$guildInfoId = this.getGuildInfoId();
        final Object other$guildInfoId = other.getGuildInfoId();
        if (this$guildInfoId == null) {
            if (other$guildInfoId != null) return false;
        } else if (!this$guildInfoId.equals(other$guildInfoId)) return false;
        final Object this$isJoin = this.getIsJoin();
        final Object other$isJoin = other.getIsJoin();
        // A null isJoin equals only another null, never false, so an unset flag and an explicit
        // false are different.
        if (this$isJoin == null) {
            if (other$isJoin != null) return false;
        } else if (!this$isJoin.equals(other$isJoin)) return false;
        final Object this$isStart = this.getIsStart();
        final Object other$isStart = other.getIsStart();
        if (this$isStart == null) {
            if (other$isStart != null) return false;
        } else if (!this$isStart.equals(other$isStart)) return false;
        final Object this$startTime = this.getStartTime();
        final Object other$startTime = other.getStartTime();
        if (this$startTime == null) {
            if (other$startTime != null) return false;
        } else if (!this$startTime.equals(other$startTime)) return false;
        return true;
    }
    protected boolean canEqual(final Object other) {
        return other instanceof GuildPvp;
    }
    @Override
    public int hashCode() {
        // result * 59 + hash per field with 43 for null. With season = 3 and all else null:
        // 1*59+43 = 102 for id, then 102*59+3 = 6021, then the next four fields each apply *59+43.
        int result = 1;
        final Object $id = this.getId();
        result = result * 59 + (($id == null)? 43 : $id.hashCode());
        final Object $season = this.getSeason();
        result = result * 59 + (($season == null)? 43 : $season.hashCode());
        final Object $guildInfoId = this.getGuildInfoId();
        result = result * 59 + (($guildInfoId == null)? 43 : $guildInfoId.hashCode());
        final Object $isJoin = this.getIsJoin();
        result = result * 59 + (($isJoin == null)? 43 : $isJoin.hashCode());
        final Object $isStart = this.getIsStart();
        // Boolean.hashCode gives 1231 for true and 1237 for false, and null contributes 43, so all
        // three states of isStart hash differently.
        result = result * 59 + (($isStart == null)? 43 : $isStart.hashCode());
        final Object $startTime = this.getStartTime();
        result = result * 59 + (($startTime == null)? 43 : $startTime.hashCode());
        return result;
    }
    @Override
    public String toString() {
        // Boolean fields print as true, false or null, and startTime prints through Date.toString.
        return "GuildPvp(id=" + this.getId() + ", season=" + this.getSeason() + ", guildInfoId=" + this.getGuildInfoId() + ", isJoin=" + this.getIsJoin() + ", isStart=" + this.getIsStart() + ", startTime=" + this.getStartTime() + ")";
    }
}
