// Stand-in server file: the one printer all output goes through (System.out and the kept lines).
package standin;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.*;
import org.bukkit.ChatColor;

/**
 * Keeps every printed line in a shared list as well as writing it to standard output. waitFor
 * blocks on the class monitor, which each print wakes, until a line holding the fragment appears
 * or the timeout throws an AssertionError showing the last 60 lines.
 */
final class Out {
    private static final List<String> LINES = new ArrayList<>();

    private Out() {
    }

    static synchronized void print(String text) {
        for (String line : String.valueOf(text).split("\r?\n", -1)) {
            System.out.println(line);
            LINES.add(line);
        }
        Out.class.notifyAll();
    }

    /** Colour codes (& and §) removed. */
    static String plain(String text) {
        return text == null ? "" : ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', text));
    }

    /** Each line of text as [NAME] line. */
    static void toPlayer(String name, String text) {
        for (String line : plain(text).split("\r?\n", -1)) {
            print("[" + name + "] " + line);
        }
    }

    static synchronized List<String> lines() {
        return new ArrayList<>(LINES);
    }

    static synchronized void clear() {
        LINES.clear();
    }

    static synchronized String waitFor(String fragment, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        int checked = 0;
        while (true) {
            for (; checked < LINES.size(); checked++) {
                if (LINES.get(checked).contains(fragment)) {
                    return LINES.get(checked);
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                List<String> recent = LINES.subList(Math.max(0, LINES.size() - 60), LINES.size());
                throw new AssertionError("No output line containing \"" + fragment + "\" within " + timeoutMs + " ms; recent output:\n  "
                        + String.join("\n  ", recent));
            }
            try {
                Out.class.wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted");
            }
        }
    }

    static String stackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString().trim();
    }

    /** Makes a logger print its records through this printer, each as prefix + message. */
    static Logger route(Logger logger, final String prefix) {
        for (Handler handler : logger.getHandlers()) {
            logger.removeHandler(handler);
        }
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String message = new java.util.logging.SimpleFormatter().formatMessage(record);
                print(prefix + message + (record.getThrown() == null ? "" : "\n" + stackTrace(record.getThrown())));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }
}
