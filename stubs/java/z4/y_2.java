// Stand-in for the measurement flags: plain declarations of the members that this app's files use.
package z4;

public final class y_2 {
    public static final Object Q0 = new Object();
}
