// Stand-in for the Bukkit API: only what PlayerGuild, its helper package and the stand-ins call.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ARROW, SPLASH_POTION, AREA_EFFECT_CLOUD, FISHING_HOOK, DROPPED_ITEM, ZOMBIE, SKELETON, UNKNOWN
}
