// Stand-in for the measurement logger: plain declarations of the members that this app's files use.
package z4;

import java.util.ArrayList;
import java.util.List;

public class N_2 {
    public final Level i = new Level();
    public final Level n = new Level();

    public static final class Level {
        public final List<String> lines = new ArrayList<>();

        public void b(String line) {
            lines.add(line);
        }
    }
}
