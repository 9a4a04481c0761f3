// Stand-in for the media library's network type observer: plain declarations of the members that this app's files use.
package k1;

public class n_2 {
    public int networkType = -1;

    public static void a(n_2 observer, int networkType) {
        observer.networkType = networkType;
    }
}
