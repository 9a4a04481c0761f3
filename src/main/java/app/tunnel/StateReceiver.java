/*
 * One BroadcastReceiver class stands in for several unrelated receivers: the kind fixed at
 * construction selects the onReceive branch and the type that target is cast to. Kind 0 applies
 * control commands to a CoreService. Kind 1 turns status codes into a MainActivity connection
 * state plus an event bus post. Kind 4 classifies the active network for an observer, and kind 5
 * logs an install-state intent and fans it out to listeners. The one-argument constructor sets
 * kind 7 for the default branch. A target whose type does not match its kind throws
 * ClassCastException on the first broadcast.
 */
package app.tunnel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import app.status.StatusBroadcaster;

import bus.EventBus;

import com.GalvoMex.jiasuqi.MainActivity;
import com.GalvoMex.jiasuqi.R;
import com.google.android.gms.internal.measurement.X3_2;

import io.flutter.plugins.urllauncher.WebViewActivity;

import java.util.HashSet;
import java.util.Iterator;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import z4.N_2;
import z4.d0_2;
import z4.g0_2;

public final class StateReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    /**
     * kind selects the onReceive branch and the type target is cast to; values 0 to 6 have their
     * own cases, and any other value goes to the default branch.
     */
    public StateReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                CoreService service = (CoreService) this.target;
                // A null intent leaves action null, so no branch matches and the broadcast is
                // ignored; an absent extra reads as 0.
                Integer action = intent != null ? intent.getIntExtra("key", 0) : null;
                if (action != null && action == 1) {
                    // Reply with the current connection state
                    if (service.state.getValue() == VpnState.Started) {
                        // 11 and 12 are the codes that the kind-1 branch turns into connection
                        // states 1 and 3.
                        StatusBroadcaster.send(service.vpnService, 11, "");
                    } else {
                        StatusBroadcaster.send(service.vpnService, 12, "");
                    }
                } else if ((action != null && action == R.string.towerServer) || (action != null && action == 2)) {
                    // Nothing to do for these keys
                } else if (action != null && action == 3) {
                    // An absent extra or a non-String value leaves config unchanged.
                    Object contentObj = intent.getSerializableExtra("content");
                    String content = contentObj instanceof String ? (String) contentObj : null;
                    if (content != null) {
                        service.config = content;
                    }
                } else if (action != null && action == 8) {
                    // Keys 8 and 4 both call requestStop, with true and false respectively.
                    service.requestStop(true);
                } else if (action != null && action == 4) {
                    service.requestStop(false);
                } else if (action != null && action == 5) {
                    Object contentObj = intent.getSerializableExtra("content");
                    String content = contentObj instanceof String ? (String) contentObj : null;
                    if (content != null) {
                        service.config = content;
                    }
                    // Key 5 stores any new config, then clears notifications, marks the state
                    // Starting and broadcasts code 3, in that order, before launching the reload.
                    service.notifications.clear();
                    service.state.postValue(VpnState.Starting);
                    StatusBroadcaster.send(service.vpnService, 3, "");
                    // The reload runs in GlobalScope on the IO dispatcher, so onReceive returns at
                    // once and the coroutine is tied to no component's lifetime.
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                            (s, continuation) -> new CoreReloadCoroutine(1, service).invoke(continuation));
                }
                break;
            case 1:
                MainActivity activity = (MainActivity) this.target;
                // Status codes map as 11 to 1, 31 to 2, 12 to 3, 32 to 4 and 41 to 0. Each match
                // sets connectionState and posts a VpnStatus with the same value, and any other
                // code changes nothing.
                Integer state = intent != null ? intent.getIntExtra("key", 0) : null;
                if (state != null && state == 11) {
                    activity.connectionState = 1;
                    EventBus.post(new VpnStatus(1));

                }else if (state != null && state == 12) {
                    activity.connectionState = 3;
                    EventBus.post(new VpnStatus(3));
                }else if (state != null && state == 31) {
                    activity.connectionState = 2;
                    EventBus.post(new VpnStatus(2));
                }else if (state != null && state == 32) {
                    activity.connectionState = 4;
                    EventBus.post(new VpnStatus(4));
                }else if (state != null && state == 41) {
                    activity.connectionState = 0;
                    EventBus.post(new VpnStatus(0));
                }
                break;
            case 2:
                // Only this exact action string finishes the activity; any other action is
                // ignored.
                if ("close action".equals(intent.getAction())) {
                    ((WebViewActivity) this.target).finish();
                }
                break;
            case 3:
                ((C0.c_2) this.target).j();
                break;
            case 4:
                k1.n_2 observer = (k1.n_2) this.target;
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // networkType stays 0 when no ConnectivityManager is available or when reading the
                // active network throws SecurityException.
                int networkType = 0;
                if (cm != null) {
                    try {
                        NetworkInfo info = cm.getActiveNetworkInfo();
                        // No active network, or one that is not connected, gives 1.
                        if (info != null && info.isConnected()) {
                            // getType values 0, 4 and 5 are the platform's mobile, mobile MMS and
                            // mobile SUPL types, so only these are split further by radio subtype;
                            // type 1 is Wi-Fi, 6 is WiMAX and 9 is Ethernet.
                            switch (info.getType()) {
                                case 0:
                                case 4:
                                case 5:
                                    // For example, a mobile network with subtype 13, the
                                    // platform's LTE type, gives 5, and any subtype not listed
                                    // gives 6.
                                    switch (info.getSubtype()) {
                                        case 1:
                                        case 2:
                                            networkType = 3;
                                            break;
                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 7:
                                        case 8:
                                        case 9:
                                        case 10:
                                        case 11:
                                        case 12:
                                        case 14:
                                        case 15:
                                        case 17:
                                            networkType = 4;
                                            break;
                                        case 13:
                                            networkType = 5;
                                            break;
                                        case 18:
                                            networkType = 2;
                                            break;
                                        case 20:
                                            // Subtype 20 is the platform's NR type, added in
                                            // Android 10, so earlier releases report 0 for it.
                                            networkType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? 9 : 0;
                                            break;
                                        default:
                                            networkType = 6;
                                            break;
                                    }
                                    break;
                                case 1:
                                    networkType = 2;
                                    break;
                                case 6:
                                    networkType = 5;
                                    break;
                                case 9:
                                    networkType = 7;
                                    break;
                                default:
                                    networkType = 8;
                                    break;
                            }
                        } else {
                            networkType = 1;
                        }
                    } catch (SecurityException e) {
                        networkType = 0;
                    }
                }

                // Only a result of 5 on Android 12 or later is routed through k1.m.a; every other
                // result, 0 included, is passed straight to k1.n_2.a with the observer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && networkType == 5) {
                    k1.m.a(context, observer);
                } else {
                    k1.n_2.a(observer, networkType);
                }
                break;
            case 5:
                m5.b_2 registry = (m5.b_2) this.target;
                // A broadcast naming another package, or naming none because equals(null) is
                // false, is only logged and not delivered.
                if (!context.getPackageName().equals(intent.getStringExtra("package.name"))) {
                    registry.a.a("ListenerRegistryBroadcastReceiver received broadcast for third party app: %s", new Object[]{intent.getStringExtra("package.name")});
                } else {
                    registry.a.a("List of extras in received intent:");
                    // Every extra is logged first, then the five fields needed for the install
                    // state are read again one by one.
                    Iterator<String> keys = intent.getExtras().keySet().iterator();

                    while (keys.hasNext()) {
                        String key = keys.next();
                        registry.a.a("Key: %s; value: %s", new Object[]{key, intent.getExtras().get(key)});
                    }

                    registry.a.a("List of extras in received intent needed by fromUpdateIntent:");
                    registry.a.a("Key: %s; value: %s", new Object[]{"install.status", intent.getIntExtra("install.status", 0)});
                    registry.a.a("Key: %s; value: %s", new Object[]{"error.code", intent.getIntExtra("error.code", 0)});
                    // Missing extras read as 0 or 0L, and a missing package name stays null in the
                    // built state.
                    int installStatus = intent.getIntExtra("install.status", 0);
                    long bytesDownloaded = intent.getLongExtra("bytes.downloaded", 0L);
                    long totalBytesToDownload = intent.getLongExtra("total.bytes.to.download", 0L);
                    int errorCode = intent.getIntExtra("error.code", 0);
                    String packageName = intent.getStringExtra("package.name");
                    o5.b_2 installState = new o5.b_2(installStatus, bytesDownloaded, totalBytesToDownload, errorCode, packageName);
                    registry.a.a("ListenerRegistryBroadcastReceiver.onReceive: %s", new Object[]{installState});
                    // The listener set is copied under the registry's lock and the copy is
                    // iterated, so the loop works on a snapshot. Each listener gets its own
                    // coroutine in its own scope, and onReceive does not wait for them.
                    synchronized(registry) {
                        Iterator listeners = (new HashSet(registry.d)).iterator();

                        while (listeners.hasNext()) {
                            w8.c_2 listener = (w8.c_2) listeners.next();
                            Z8.v_2 scope = listener.a;
                            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                    new E6.o_2(scope, installState, null, 14));
                        }

                    }
                }
                break;
            case 6:
                // The sticky broadcast replayed at registration is skipped, so only later
                // broadcasts reach the holder.
                if (!this.isInitialStickyBroadcast()) {
                    q1.e_2 holder = (q1.e_2) this.target;
                    holder.a(q1.b_2.b(context, intent, holder.i, holder.h));
                }
                break;
            default:
                g0_2 measurement = (g0_2) this.target;
                // A null intent and a null action are each logged and otherwise ignored.
                if (intent == null) {
                    N_2 logger = measurement.f;
                    g0_2.m(logger);
                    logger.i.b("App receiver called with null intent");
                } else {
                    String actionName = intent.getAction();
                    if (actionName == null) {
                        N_2 logger = measurement.f;
                        g0_2.m(logger);
                        logger.i.b("App receiver called with null action");
                    } else {
                        // Matching by hash code first and then by equals means a different string
                        // with the same hash falls out of the switch to the unknown-action log.
                        switch (actionName.hashCode()) {
                            case -1928239649:
                                if (actionName.equals("com.google.android.gms.measurement.TRIGGERS_AVAILABLE")) {
                                    X3_2.a();
                                    // When this check is false, the broadcast is dropped with no
                                    // log at all.
                                    if (!measurement.d.I(null, z4.y_2.Q0)) {
                                        return;
                                    }
                                    N_2 logger = measurement.f;
                                    g0_2.m(logger);
                                    logger.n.b("App receiver notified triggers are available");
                                    d0_2 scheduler = measurement.g;
                                    g0_2.m(scheduler);
                                    scheduler.H(new n8.f_2(13, measurement));
                                    return;
                                }
                                break;
                            case 1279883384:
                                if (actionName.equals("com.google.android.gms.measurement.BATCHES_AVAILABLE")) {
                                    N_2 logger = measurement.f;
                                    g0_2.m(logger);
                                    logger.n.b("[sgtm] App Receiver notified batches are available");
                                    d0_2 scheduler = measurement.g;
                                    g0_2.m(scheduler);
                                    scheduler.H(new n8.f_2(12, this));
                                    return;
                                }
                                break;
                        }

                        N_2 logger = measurement.f;
                        g0_2.m(logger);
                        logger.i.b("App receiver called with unknown action");
                    }
                }
        }

    }

    /**
     * Sets kind 7, which has no case of its own, so every broadcast goes to the default branch and
     * target is the measurement object.
     */
    public StateReceiver(g0_2 measurement) {
        this.kind = 7;

        this.target = measurement;
    }
}
