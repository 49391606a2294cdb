// Stand-in for PlaceholderAPI 2.11's static API: fills %id_params% and {id_params} from registered expansions.
package me.clip.placeholderapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private static final Pattern PERCENT = Pattern.compile("%([^%_]+)_([^%]*)%");
    private static final Pattern BRACKET = Pattern.compile("\\{([^{}_]+)_([^{}]*)}");
    private static final Pattern ANY_PERCENT = Pattern.compile("%[^%]+%");
    private static final Map<String, PlaceholderExpansion> EXPANSIONS = new ConcurrentHashMap<>();

    private PlaceholderAPI() {
    }

    /** Called by PlaceholderExpansion.register. */
    public static boolean registerExpansion(PlaceholderExpansion expansion) {
        EXPANSIONS.put(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion);
        return true;
    }

    public static boolean containsPlaceholders(String text) {
        return text != null && ANY_PERCENT.matcher(text).find();
    }

    public static String setPlaceholders(OfflinePlayer player, String text) {
        return replace(PERCENT, player, text);
    }

    public static String setPlaceholders(Player player, String text) {
        return setPlaceholders((OfflinePlayer) player, text);
    }

    public static List<String> setPlaceholders(OfflinePlayer player, List<String> text) {
        if (text == null) {
            return null;
        }
        List<String> result = new ArrayList<>(text.size());
        for (String line : text) {
            result.add(setPlaceholders(player, line));
        }
        return result;
    }

    public static List<String> setPlaceholders(Player player, List<String> text) {
        return setPlaceholders((OfflinePlayer) player, text);
    }

    public static String setBracketPlaceholders(OfflinePlayer player, String text) {
        return replace(BRACKET, player, text);
    }

    public static String setBracketPlaceholders(Player player, String text) {
        return setBracketPlaceholders((OfflinePlayer) player, text);
    }

    /** Unknown identifiers and null answers leave the placeholder as it is. */
    private static String replace(Pattern pattern, OfflinePlayer player, String text) {
        if (text == null || EXPANSIONS.isEmpty()) {
            return text;
        }
        Matcher matcher = pattern.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            PlaceholderExpansion expansion = EXPANSIONS.get(matcher.group(1).toLowerCase(Locale.ROOT));
            String value = expansion == null ? null : expansion.onRequest(player, matcher.group(2));
            matcher.appendReplacement(out, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
