// Stand-in for Play Core's listener registry: plain declarations of the members that this app's files use.
package m5;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class b_2 {
    public final Logger a = new Logger();
    public final Set<Object> d = new HashSet<>();

    public static final class Logger {
        public final List<String> lines = new ArrayList<>();

        public void a(String format, Object... args) {
            lines.add(String.format(format, args));
        }
    }
}
