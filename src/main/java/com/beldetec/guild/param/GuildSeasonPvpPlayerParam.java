/*
 * Lombok data holder for one season participant; the start listener fills it with zero kills and
 * isDeath false.
 */
package com.beldetec.guild.param;

import lombok.Data;

import java.util.UUID;

/**
 * Participant of a season guild battle.
 */
@Data
public class GuildSeasonPvpPlayerParam {

    private Integer meGuildId;

    private String playerName;

    private UUID playerUuid;

    private Integer kill;

    private Boolean isDeath;

    private Integer season;

}
