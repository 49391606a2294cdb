/*
 * Lombok data holder for one guild-battle participant, with their own guild and a rival guild.
 */
package com.beldetec.guild.param;

import lombok.Data;

import java.util.UUID;

/**
 * Participant of a guild pvp battle.
 */
@Data
public class GuildPvpPlayerParam {

    private Integer meGuildId;

    private Integer rivalGuildId;

    private String playerName;

    private UUID playerUuid;

    private Integer kill;

    private Boolean isDeath;

}
