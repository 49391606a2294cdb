// Stand-in for the Bukkit API: only what PlayerGuild, its helper package and the stand-ins call.
package org.bukkit.permissions;

public enum PermissionDefault {
    TRUE, FALSE, OP, NOT_OP;

    public boolean getValue(boolean op) {
        switch (this) {
            case TRUE:
                return true;
            case FALSE:
                return false;
            case OP:
                return op;
            default:
                return !op;
        }
    }

    /** Reads a plugin.yml default: true, false, op, not op (as Bukkit spells them). */
    public static PermissionDefault getByName(String name) {
        String value = name.toLowerCase().replaceAll("[^a-z!]", "");
        switch (value) {
            case "true":
                return TRUE;
            case "false":
                return FALSE;
            case "op":
            case "isop":
            case "operator":
                return OP;
            case "notop":
            case "!op":
            case "isnotop":
                return NOT_OP;
            default:
                return null;
        }
    }
}
