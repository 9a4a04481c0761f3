// Stand-in for the measurement flag check: plain declarations of the members that this app's files use.
package com.google.android.gms.internal.measurement;

public final class X3_2 {
    public static void a() {
    }
}
