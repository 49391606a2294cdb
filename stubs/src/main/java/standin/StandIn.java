// Stand-in server: what the plug-in stand-ins use to join the server's console and output.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class StandIn {
    private static final Map<String, Consumer<String[]>> WORDS = new ConcurrentHashMap<>();

    private StandIn() {
    }

    /** A console word (the first word of a line); the handler gets the whole line split on spaces, on the main thread. */
    public static void registerConsoleWord(String word, Consumer<String[]> handler) {
        WORDS.put(word.toLowerCase(), handler);
    }

    public static Consumer<String[]> consoleWord(String word) {
        return WORDS.get(word.toLowerCase());
    }

    /** Prints one line of the server's output. */
    public static void print(String line) {
        Out.print(line);
    }
}
