// Stand-in for the measurement service: plain declarations of the members that this app's files use.
package z4;

public class g0_2 {
    public final N_2 f = new N_2();
    public final d0_2 g = new d0_2();
    public final Flags d = new Flags();

    public static void m(Object component) {
    }

    public static final class Flags {
        public boolean enabled;

        public boolean I(Object key, Object flag) {
            return enabled;
        }
    }
}
