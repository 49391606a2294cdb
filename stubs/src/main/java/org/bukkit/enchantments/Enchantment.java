// Stand-in for the Bukkit API: only what PlayerGuild, its helper package and the stand-ins call.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();
    public static final Enchantment PROTECTION_ENVIRONMENTAL = register("PROTECTION_ENVIRONMENTAL", 4);
    public static final Enchantment DAMAGE_ALL = register("DAMAGE_ALL", 5);
    public static final Enchantment DURABILITY = register("DURABILITY", 3);
    public static final Enchantment ARROW_INFINITE = register("ARROW_INFINITE", 1);
    public static final Enchantment LUCK = register("LUCK", 3);
    public static final Enchantment MENDING = register("MENDING", 1);

    public abstract String getName();

    public abstract int getMaxLevel();

    public int getStartLevel() {
        return 1;
    }

    /**
     * The name is upper-cased before the lookup, so case is ignored here, while Bukkit's getByName
     * matches the stored name exactly.
     */
    public static Enchantment getByName(String name) {
        return name == null ? null : BY_NAME.get(name.toUpperCase());
    }

    private static Enchantment register(final String name, final int maxLevel) {
        Enchantment enchantment = new Enchantment() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public int getMaxLevel() {
                return maxLevel;
            }
        };
        BY_NAME.put(name, enchantment);
        return enchantment;
    }

    @Override
    public String toString() {
        return "Enchantment[" + getName() + "]";
    }
}
