// Stand-in host: the one log of what happened in the game, which the start prints and tests read.
package host;

import java.util.ArrayList;
import java.util.List;

public final class HostLog {
    private static final List<String> LINES = new ArrayList<>();

    private HostLog() {
    }

    /** Adds a line; {} marks are replaced by the arguments in order. */
    public static void add(String format, Object... args) {
        StringBuilder line = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int mark = format.indexOf("{}", from);
            if (mark < 0) {
                break;
            }
            line.append(format, from, mark).append(arg instanceof Double || arg instanceof Float
                    ? String.format("%.2f", ((Number) arg).doubleValue()) : arg);
            from = mark + 2;
        }
        LINES.add(line.append(format.substring(from)).toString());
    }

    /** The lines since the last call. */
    public static List<String> drain() {
        List<String> lines = new ArrayList<>(LINES);
        LINES.clear();
        return lines;
    }
}
