/*
 * Lists server minor versions from 1.8 to 1.21 with a numeric id and maps the running server to
 * one of them by its minor number.
 */
package com.beldetec.guild.lib.constants;

import org.bukkit.Bukkit;

/**
 * 服务器版本
 */
public enum VersionCheckEnum {
    V_1_8("1.8", 8),
    V_1_9("1.9", 9),
    V_1_10("1.10", 10),
    V_1_11("1.11", 11),
    V_1_12("1.12", 12),
    V_1_13("1.13", 13),
    V_1_14("1.14", 14),
    V_1_15("1.15", 15),
    V_1_16("1.16", 16),
    V_1_17("1.17", 17),
    V_1_18("1.18", 18),
    V_1_19("1.19", 19),
    V_1_20("1.20", 20),
    V_1_21("1.21", 21);

    private final String version;
    private final int versionId;

    VersionCheckEnum(String version, int versionId) {
        this.version = version;
        this.versionId = versionId;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionId() {
        return versionId;
    }

    /**
     * The running server's version, read from Bukkit.getBukkitVersion() (e.g. "1.20.4-R0.1-SNAPSHOT");
     * a version newer than the last constant counts as the last one.
     */
    public static VersionCheckEnum getEnum() {
        String bukkitVersion = Bukkit.getBukkitVersion();
        // Only the part before the first '-' is split on dots, e.g. 1.20.4-R0.1-SNAPSHOT gives [1,
        // 20, 4] and minor 20.
        String[] parts = bukkitVersion.split("-")[0].split("\\.");
        int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        VersionCheckEnum result = V_1_8;
        // Keeps the last constant whose id is not above the minor, relying on constants being
        // declared in ascending order; a minor below 8 stays V_1_8.
        for (VersionCheckEnum value : values()) {
            if (value.versionId <= minor) {
                result = value;
            }
        }
        return result;
    }
}
