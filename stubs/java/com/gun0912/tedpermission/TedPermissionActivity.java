// Stand-in for TedPermission's permission screen: it only holds the pushed listeners.
package com.gun0912.tedpermission;

import android.app.Activity;

import java.util.ArrayDeque;

public class TedPermissionActivity extends Activity {
    public static ArrayDeque<Object> permissionListenerStack;
}
