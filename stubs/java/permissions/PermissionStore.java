// Stand-in for TedPermission's preference store: the context its preferences live in.
package permissions;

import android.content.Context;

public final class PermissionStore {
    public static Context context;
}
