/*
 * Location of a guild teleport point, including its server name; Lombok generates the accessors.
 */
package com.beldetec.guild.param;

import lombok.Data;

/**
 * 公会传送点，以json存储
 */
@Data
public class GuildSpawn {

    private String serverName;

    private String world;

    private Double x;

    private Double y;

    private Double z;

    private Float yaw;

    private Float pitch;

}
