// Stand-in for the Bukkit API: only what PlayerGuild, its helper package and the stand-ins call.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();
    public static final PotionEffectType SPEED = register("SPEED");
    public static final PotionEffectType SLOW = register("SLOW");
    public static final PotionEffectType INCREASE_DAMAGE = register("INCREASE_DAMAGE");
    public static final PotionEffectType HEAL = register("HEAL");
    public static final PotionEffectType HARM = register("HARM");
    public static final PotionEffectType REGENERATION = register("REGENERATION");
    public static final PotionEffectType DAMAGE_RESISTANCE = register("DAMAGE_RESISTANCE");
    public static final PotionEffectType INVISIBILITY = register("INVISIBILITY");
    public static final PotionEffectType POISON = register("POISON");
    public static final PotionEffectType WEAKNESS = register("WEAKNESS");

    public abstract String getName();

    public static PotionEffectType getByName(String name) {
        // A null name gives null here, where Bukkit throws; only the ten names registered above
        // resolve.
        return name == null ? null : BY_NAME.get(name.toUpperCase());
    }

    private static PotionEffectType register(final String name) {
        PotionEffectType type = new PotionEffectType() {
            @Override
            public String getName() {
                return name;
            }
        };
        BY_NAME.put(name, type);
        return type;
    }

    @Override
    public String toString() {
        return "PotionEffectType[" + getName() + "]";
    }
}
