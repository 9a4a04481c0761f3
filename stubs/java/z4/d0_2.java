// Stand-in for the measurement scheduler: plain declarations of the members that this app's files use.
package z4;

import java.util.ArrayList;
import java.util.List;

public class d0_2 {
    public final List<Runnable> tasks = new ArrayList<>();

    public void H(Runnable task) {
        tasks.add(task);
    }
}
