// Stand-in for the media library's API 31 network check: plain declarations of the members that this app's files use.
package k1;

import android.content.Context;

public final class m {
    public static void a(Context context, n_2 observer) {
        n_2.a(observer, 5);
    }
}
