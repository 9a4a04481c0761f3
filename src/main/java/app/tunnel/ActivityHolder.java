/*
 * Keeps a final reference to the MainActivity it was constructed with.
 */
package app.tunnel;

import com.GalvoMex.jiasuqi.MainActivity;

public final class ActivityHolder {
    public final MainActivity activity;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }

}
