// Stand-in for the media library's SDK level: plain declarations of the members that this app's files use.
package k1;

public final class v_2 {
    public static final int a = android.os.Build.VERSION.SDK_INT;
}
