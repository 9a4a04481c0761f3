/*
 * Routes callbacks from many unrelated interfaces to one payload object, picking the behaviour
 * from an integer kind fixed at construction. Each override casts payload to the type its kind
 * expects, so a kind paired with the wrong payload fails with a ClassCastException on the first
 * call. The largest part serves method-channel calls from the main activity to start, stop and
 * query the VPN. Those calls share AppState.lastActionMillis and the activity's lastStartMillis as
 * throttle clocks across calls. The other parts run event-database maintenance in transactions,
 * wire camera shutdown futures together, discard stray images, create instances by reflection and
 * encode channel replies.
 */
package vpn.channel

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.VpnService
import android.os.Build
import android.util.Log

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl

import app.dispatch.DispatchRunnable
import app.runtime.ArrayChecks
import app.runtime.AuthErrors
import app.runtime.DirectExecutors
import app.runtime.FutureAdapters
import app.runtime.LogGate
import app.tunnel.ResultWrapper
import app.tunnel.VpnStatus

import auth.AuthCallback
import auth.errors.AuthError
import auth.errors.AuthErrorCode

import bridge.ReplySink

import camera.CameraRuntime
import camera.CameraSurfaceRequest
import camera.ProcessingReader
import camera.SurfaceRequestSink
import camera.core.CameraInstance
import camera.core.CameraRegistry
import camera.core.ImageListener
import camera.core.ImageSource

import channels.IncomingMessageHandler
import channels.MessageReply
import channels.MethodInvocation
import channels.MethodInvocationHandler
import channels.MethodOutcome

import collect.MetricsCollector

import com.GalvoMex.jiasuqi.MainActivity
import com.GalvoMex.jiasuqi.MyApp
import com.GalvoMex.jiasuqi.R
import com.GalvoMex.jiasuqi.VPNService
import com.google.firebase.messaging.t_2
import com.gun0912.tedpermission.TedPermissionActivity
import com.gun0912.tedpermission.provider.TedPermissionProvider

import common.TransportTarget

import concurrent.FutureCompleter
import concurrent.FutureResolver

import credentials.PrepareCallback
import credentials.ResultCallback

import bus.EventBus

import extractor.CoroutineQueue
import extractor.TimestampConverter

import futures.ListenableResult

import guard.GuardedSection

import immediate.CompletedFutures

import input.KeyResponse
import input.PendingRequest

import instances.InstanceFactory
import instances.UnsafeInstantiator

import keyboard.KeyEventCall

import metrics.ClientMetricsData
import metrics.DropReason

import ops.StoreOperation

import org.json.JSONException
import org.json.JSONObject

import pending.PendingCall

import permissions.PermissionStore

import reflection.ReflectionUtil

import reply.ReplyingResult

import sched.Scheduler

import service.VpnCommands

import sessions.SessionEventCodec
import sessions.SessionEventData

import state.AppState

import store.EventDatabase
import store.EventStore
import store.MetricsStore

import surface.SettableSurface
import surface.SurfaceOutput

import transform.PayloadTransformer

import update.UpdateConfig

import updater.UpdateFactory

import upload.MetricsUploader

import webview.ChannelError
import webview.InstanceManager
import webview.InstanceManagerApi
import webview.RemovalCallback
import webview.StrongReferenceRemoval

import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.ArrayDeque

/**
 * kind and payload never change after construction. Several kinds cooperate across instances: kind
 * 3 creates a CallbackAdapter(19, registry), whose attachCompleter then runs the kind 19 branch to
 * store the registry's deinit completer.
 */
class CallbackAdapter(
    @JvmField val kind: Int,
    @JvmField val payload: Any?
) : MethodInvocationHandler, FutureResolver, SurfaceRequestSink, ImageListener, PayloadTransformer, SuccessListener,
    TimestampConverter, GuardedSection, MessageReply, InstanceFactory, FailureListener, CompletionListener,
    IncomingMessageHandler {
    /**
     * The failure reaches the AuthCallback only as a message string inside an AUTHORIZE_FAILURE
     * error; the third argument is null.
     */
    override fun onFailure(exception: java.lang.Exception) {
        AuthErrors.deliver(payload as AuthCallback, AuthError(AuthErrorCode.AUTHORIZE_FAILURE, exception.message, null))
    }

    /**
     * Converts a time in microseconds to a sample index as timeUs * sampleRate / 1_000_000,
     * clamped to 0..totalSamples-1. For example, 500_000 µs at 44_100 Hz gives 22_050, which
     * becomes 999 if totalSamples is 1000. A negative time gives 0. When totalSamples is 0 the
     * range is 0..-1, and coerceIn throws IllegalArgumentException.
     */
    override fun scaleIndex(timeUs: Long): Long {
        (payload as CoroutineQueue).let {
            return ((timeUs * it.sampleRate) / 1000000).coerceIn(0L, it.totalSamples - 1)
        }
    }

    /**
     * Encodes the event to a string with SessionEventCodec.ENCODER, logs its type and returns the
     * string as UTF-8 bytes; input must be a SessionEventData.
     */
    override fun apply(input: Any?): Any? {
        val event = input as SessionEventData
        SessionEventCodec.ENCODER.encode(event).let {
            Log.d("FirebaseSessions", "Session Event Type: ${event.eventType.name}")
            return it.toByteArray(Charsets.UTF_8)
        }
    }

    override fun onImageAvailable(reader: ImageSource) {
        when (kind) {
            // pendingCount is raised under the payload's lock before onImage runs, so the count
            // already includes this image while it is being handled.
            5 -> (payload as ProcessingReader).apply {
                synchronized(lock) { pendingCount++ }
                onImage(reader)
            }

            else -> {
                // Any image taken here is closed at once so it does not stay held. An
                // IllegalStateException from acquiring is ignored, which leaves nothing to close.
                try {
                    reader.acquireLatestImage()
                        ?.let {
                            LogGate.check()
                            Log.w("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: $it")
                            it.close()
                        }
                } catch (_: IllegalStateException) {
                }
            }
        }
    }

    /**
     * Kinds 8, 9 and 10 and every other kind except 7 invoke the payload as a ResultCallback with
     * the value; only kind 7 goes to onPrepareResult with a PrepareCallback.
     */
    override fun onResult(value: Any?) {
        when (kind) {
            8 -> (payload as ResultCallback).invoke(value)
            9 -> (payload as ResultCallback).invoke(value)
            10 -> (payload as ResultCallback).invoke(value)
            7 -> CredentialProviderPlayServicesImpl.onPrepareResult(payload as PrepareCallback, value)
            else -> (payload as ResultCallback).invoke(value)
        }
    }

    /**
     * Kind 13 returns the built metrics, kind 14 returns the number of deleted rows, and kind 15
     * and the default branch return null.
     */
    override fun runDbTask(): Any? {
        when (kind) {
            13 -> {
                (payload as MetricsStore).let {
                    val store = it as EventDatabase
                    // The builder is reset field by field here and then filled by MetricsCollector
                    // while it reads the cursor.
                    val metricsBuilder = t_2(3, false)
                    metricsBuilder.c = null
                    metricsBuilder.d = ArrayList()
                    metricsBuilder.e = null
                    metricsBuilder.b = ""
                    val droppedBySource = HashMap<Any?, Any?>()
                    // If reading throws, setTransactionSuccessful is skipped, and endTransaction
                    // in finally rolls the transaction back before the exception propagates.
                    store.database().run {
                        beginTransaction()
                        try {
                            val metrics = EventDatabase.readCursor(
                                rawQuery(
                                    "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                                    arrayOf<String>()
                                ),
                                MetricsCollector(store, droppedBySource, metricsBuilder, 3)
                            ) as ClientMetricsData
                            setTransactionSuccessful()
                            // Returning from inside try still runs finally, so endTransaction
                            // commits only after setTransactionSuccessful has marked the
                            // transaction.
                            return metrics
                        } finally {
                            endTransaction()
                        }
                    }
                }
            }

            // Removes events older than the configured age. With a clock of 1_000_000_000 ms and
            // maxAgeMillis of 86_400_000, the cutoff is 913_600_000, and every event with a
            // smaller timestamp_ms is counted and then deleted.
            14 -> (payload as EventStore).let {
                (it as EventDatabase).let { store ->
                    val cutoff = store.clock.time() - store.config.maxAgeMillis
                    var deleted = 0
                    store.database().run {
                        beginTransaction()
                        try {
                            val selectionArgs = arrayOf(cutoff.toString())
                            // The count must run before the delete, in the same transaction, so
                            // each transport's dropped total is recorded with MESSAGE_TOO_OLD for
                            // exactly the rows that go.
                            rawQuery(
                                "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                                selectionArgs
                            ).use { cursor ->
                                while (cursor.moveToNext()) {
                                    store.recordDropped(cursor.getInt(0), DropReason.MESSAGE_TOO_OLD, cursor.getString(1))
                                }
                            }
                            // Reuses the same selectionArgs so the deleted rows match the counted
                            // ones; delete returns how many rows it removed.
                            delete("events", "timestamp_ms < ?", selectionArgs)
                                .let {
                                    setTransactionSuccessful()
                                    deleted = it
                                }
                        } finally {
                            endTransaction()
                        }
                    }
                    // Stays 0 only if the delete removed nothing. Any exception escapes before
                    // this line, after endTransaction has rolled back.
                    return deleted
                }
            }

            // Clears the dropped-event counters and stamps the upload time in one transaction, so
            // neither change is kept without the other.
            15 -> (payload as MetricsUploader).let {
                (it.metricsStore as MetricsStore).let { store ->
                    store as EventDatabase
                    store.database().run {
                        beginTransaction()
                        try {
                            compileStatement("DELETE FROM log_event_dropped").execute()
                            // The clock value is a Long placed straight into the SQL text rather
                            // than bound as an argument.
                            compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=${store.clock.time()}").execute()
                            setTransactionSuccessful()
                        } finally {
                            endTransaction()
                        }
                    }
                }
            }

            else -> (payload as t_2).let {
                // Loads pending targets with StoreOperation(22) and schedules each one on the
                // scheduler held in field d, with the arguments 1 and false.
                @Suppress("UNCHECKED_CAST")
                for (target in ((it.c as EventStore) as EventDatabase).loadPending(StoreOperation(22)) as Iterable<TransportTarget>) {
                    (it.d as Scheduler).schedule(target, 1, false)
                }
            }
        }
        return null
    }

    /**
     * Kind 22 answers a channel reply; every other kind completes or fails the pending call with
     * the task's value or error.
     */
    override fun handleResult(task: PendingTask) {
        (payload as PendingCall).let {
            when (kind) {
                22 -> when (task.isSuccessful()) {
                    // Variants 0, 1 and all others do the same thing: put null at the front of
                    // replyList and send the list.
                    true -> when (it.variant) {
                        0 -> {
                            val list = it.replyList
                            list.add(0, null)
                            it.reply.send(list)
                        }

                        1 -> {
                            val list = it.replyList
                            list.add(0, null)
                            it.reply.send(list)
                        }

                        else -> {
                            val list = it.replyList
                            list.add(0, null)
                            it.reply.send(list)
                        }
                    }

                    else -> it.fail(task.error())
                }

                else -> when (task.isSuccessful()) {
                    // The value is passed through as the task returned it, null included.
                    true -> it.complete(task.value())
                    else -> it.fail(task.error())
                }
            }
        }
    }

    override fun onMessage(message: Any?) {
        when (kind) {
            // The responder is always completed. A null message gives false, and so does a missing
            // or non-boolean "handled" key, which throws a JSONException that is logged.
            17 -> (payload as KeyEventCall).let {
                (it.responder as KeyResponse).complete(
                    try {
                        message != null && (message as JSONObject).getBoolean("handled")
                    } catch (e: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                        false
                    }
                )
            }

            else -> (payload as StrongReferenceRemoval).let {
                // A list with more than one entry is treated as an error reply, and so is anything
                // that is not a list, null included; a list of zero or one entries counts as
                // success and logs nothing.
                when (message) {
                    is List<*> -> {
                        if (message.size > 1) {
                            Result.failure<Any?>(ChannelError(message[0] as String, message[1] as String, message[2] as String?))
                            Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + it.identifier)
                        }
                    }

                    else -> {
                        Result.failure<Any?>(
                            ChannelError(
                                "channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference'.",
                                ""
                            )
                        )
                        Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + it.identifier)
                    }
                }
            }
        }
    }

    /**
     * Kind 20 calls a no-argument constructor; every other kind allocates the class through
     * UnsafeInstantiator without running any constructor.
     */
    override fun createInstance(): Any? {
        when (kind) {
            20 -> (payload as Constructor<*>).let {
                try {
                    return it.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionUtil.constructorToString(it) + "' with no args", e
                    )
                } catch (e: InvocationTargetException) {
                    // The InvocationTargetException is unwrapped, so the RuntimeException carries
                    // the exception the constructor itself threw.
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionUtil.constructorToString(it) + "' with no args", e.cause
                    )
                } catch (e: IllegalAccessException) {
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.12.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e
                    )
                }
            }

            else -> (payload as Class<*>).let {
                try {
                    // Any exception from allocation is wrapped in a RuntimeException whose message
                    // names the class and suggests registering a creator.
                    return UnsafeInstantiator.shared.newInstance(it)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of $it. Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                        e
                    )
                }
            }
        }
    }

    /**
     * Forwards the request unchanged to the payload, whatever the kind.
     */
    override fun dispatch(request: CameraSurfaceRequest) {
        (payload as SurfaceRequestSink).dispatch(request)
    }

    /**
     * Each kind stores the completer where its owner will later finish the future, and returns a
     * label string that only describes the future.
     */
    override fun attachCompleter(completer: FutureCompleter): Any? {
        when (kind) {
            2 -> {
                val request = payload as PendingRequest
                request.completer = completer
                return "RequestCompleteListener[$request]"
            }

            3 -> {
                val runtime = payload as CameraRuntime
                // Shutdown order is: cancel pending work, detach every camera from the registry,
                // then complete this future once the registry's deinit future finishes.
                runtime.pendingWork.cancel()
                val registry = runtime.repository
                val deinit: ListenableResult = synchronized(registry.lock) {
                    // With no cameras left, the existing deinit future is reused, or an
                    // already-completed NULL_FUTURE is used, so shutdown finishes right away.
                    if (registry.cameras.isEmpty()) {
                        registry.deinitFuture ?: CompletedFutures.NULL_FUTURE
                    } else {
                        var future = registry.deinitFuture
                        // The deinit future is made once and shared, so a second shutdown during
                        // an unfinished release waits on the same future. Building it with kind 19
                        // has that branch store the registry's deinitCompleter.
                        if (future == null) {
                            future = FutureAdapters.create(CallbackAdapter(19, registry))
                            registry.deinitFuture = future
                        }
                        // Cameras stay tracked until their release completes
                        registry.releasing.addAll(registry.cameras.values)
                        @Suppress("UNCHECKED_CAST")
                        for (camera in registry.cameras.values as Collection<CameraInstance>) {
                            // Each release listener runs on a direct executor, that is, on
                            // whichever thread completes that camera's release.
                            camera.release().addListener(DispatchRunnable(17, registry, camera), DirectExecutors.get())
                        }
                        // Cleared only after the cameras were copied into releasing, so the next
                        // shutdown sees an empty map and takes the first branch.
                        registry.cameras.clear()
                        future
                    }
                }
                // The completion listener is added outside the lock and runs on the runtime's
                // executor.
                deinit.addListener(DispatchRunnable(4, runtime, completer), runtime.executor)
                return "CameraX shutdownInternal"
            }

            19 -> {
                val registry = payload as CameraRegistry
                // Uses the same registry.lock as the kind 3 block, so setting the completer is
                // ordered with the changes to cameras and deinitFuture.
                synchronized(registry.lock) {
                    registry.deinitCompleter = completer
                }
                return "CameraRepository-deinit"
            }

            24 -> {
                val surface = payload as SettableSurface
                surface.completer = completer
                return "SettableFuture hashCode: ${surface.hashCode()}"
            }

            else -> {
                (payload as SurfaceOutput).closeCompleter = completer
                return "SurfaceOutputImpl close future complete"
            }
        }
    }

    /**
     * Handles channel calls by method name with the activity as payload. Some branches answer
     * through replying directly, others through a ResultWrapper around it, and an unknown method
     * gets an error with fixed code and message.
     */
    override fun onMethodCall(call: MethodInvocation, result: MethodOutcome) {
        (payload as MainActivity).run {
            val arguments = call.arguments
            val replying = result as ReplyingResult
            val wrapped = ResultWrapper(replying, 0)
            when (call.method) {
                "getDisplayCountry" -> replying.success(resources.configuration.locales.get(0).displayCountry)

                "stopVPN" -> {
                    // Updating lastStartMillis also makes any startVPN in the next 300 ms return
                    // without acting.
                    lastStartMillis = System.currentTimeMillis()
                    EventBus.post(VpnStatus(0))
                    // AppState.lastActionMillis is shared by stop, reconnect, start and status. Stop
                    // and reconnect always go out and take the 200 ms slot; a start or status
                    // request within 200 ms of any of them sends nothing.
                    AppState.lastActionMillis = System.currentTimeMillis()
                    // Command 4 is sent with an empty config string; reconnect below does the same
                    // with command 8.
                    VpnCommands.send(this, "", 4)
                    replying.success(true)
                }

                "moveTaskBack" -> {
                    moveTaskToBack(false)
                    // Here the reply follows the move; backDesktop below replies first and then
                    // moves.
                    wrapped.success(true)
                }

                "checkVPNAuth" -> wrapped.success(true)

                "reconnectVPN" -> {
                    lastStartMillis = System.currentTimeMillis()
                    EventBus.post(VpnStatus(1))
                    AppState.lastActionMillis = System.currentTimeMillis()
                    VpnCommands.send(this, "", 8)
                    replying.success(true)
                }

                "backDesktop" -> {
                    wrapped.success(true)
                    moveTaskToBack(false)
                }

                "getFlavor" -> wrapped.success("online")

                "getUpdate" -> {
                    // arguments must be a Map. A missing key falls back to an empty string or 0,
                    // and the name, images and colours are fixed.
                    val map = arguments as Map<*, *>
                    val config = UpdateConfig(this)
                    config.smallIcon = R.drawable.update_icon
                    config.apkUrl = (map["apkUrl"] as String?) ?: ""
                    config.apkName = "ExampleApp.apk"
                    config.dialogImage = R.mipmap.update_dialog_image
                    config.buttonColor = Color.parseColor("#6AB874")
                    config.progressBarColor = Color.parseColor("#6AB874")
                    config.versionCode = (map["apkVersionCode"] as Int?) ?: 0
                    config.versionName = (map["apkVersionName"] as String?) ?: ""
                    config.apkSize = ""
                    config.description = (map["apkDescription"] as String?) ?: ""
                    // A missing "isForce" means no forced update.
                    config.forceUpdate = (map["isForce"] as Boolean?) ?: false
                    // If create returns null, the !! throws before any reply is sent.
                    UpdateFactory.create(config)!!.start()
                    wrapped.success(true)
                }

                "isVPNPermissions" -> wrapped.success(true)

                "startVPN" -> {
                    // After the 300 ms check, one of three paths runs: a notification permission
                    // request on Android 13 and later, a config resend when connectionState is 2,
                    // or VPN preparation. Every path that passes the check ends with the same
                    // reply.
                    val currentTimeMillis = System.currentTimeMillis()
                    // Ignore repeated start requests within 300 ms
                    if (currentTimeMillis - lastStartMillis < 300L) {
                        replying.success("这是执行的结果")
                        return
                    }
                    lastStartMillis = currentTimeMillis
                    // Stored before branching, so the config is kept even when only permission is
                    // requested. A missing "config" key stores the text "null", because toString
                    // on null returns that.
                    AppState.currentConfig = (arguments as Map<*, *>)["config"].toString()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        !(MyApp.notificationManager.value as NotificationManager).areNotificationsEnabled()
                    ) {
                        // Notification permission is requested first on Android 13+
                        val context = TedPermissionProvider.context
                        val deniedCloseText = context.getString(R.string.permission_denied_close)
                        val confirmText = context.getString(R.string.permission_rationale_confirm)
                        val listener = permissionCallback
                        val permissions = arrayOf("android.permission.POST_NOTIFICATIONS")
                        // Both checks run before the listener is pushed or any activity starts, so
                        // a failing call changes no shared state.
                        if (listener == null) {
                            throw IllegalArgumentException("You must setPermissionListener() on TedPermission")
                        }
                        if (ArrayChecks.isEmpty(permissions)) {
                            throw IllegalArgumentException("You must setPermissions() on TedPermission")
                        }
                        val intent = Intent(context, TedPermissionActivity::class.java)
                        intent.putExtra("permissions", permissions)
                        intent.putExtra("rationale_title", null as CharSequence?)
                        intent.putExtra("rationale_message", null as CharSequence?)
                        intent.putExtra("deny_title", null as CharSequence?)
                        intent.putExtra(
                            "deny_message",
                            "If you reject notification permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]"
                        )
                        intent.putExtra("package_name", context.packageName)
                        intent.putExtra("setting_button", true)
                        intent.putExtra("denied_dialog_close_text", deniedCloseText)
                        intent.putExtra("rationale_confirm_text", confirmText)
                        intent.putExtra("setting_button_text", null as CharSequence?)
                        intent.putExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                        // The listener stack is created on first use, and the listener is pushed
                        // before the activity starts.
                        if (TedPermissionActivity.permissionListenerStack == null) {
                            TedPermissionActivity.permissionListenerStack = ArrayDeque()
                        }
                        TedPermissionActivity.permissionListenerStack.push(listener)
                        context.startActivity(intent)
                        val permission = permissions[0]
                        // The first-request flag for the permission is cleared only after the
                        // request activity has been launched.
                        PermissionStore.context.getSharedPreferences("PREFS_NAME_PERMISSION", Context.MODE_PRIVATE).edit()
                            .putBoolean("IS_FIRST_REQUEST_$permission", false).apply()
                    } else if (connectionState == 2) {
                        val now = System.currentTimeMillis()
                        // Example: with lastActionMillis at 5_000, a call at 5_150 sends nothing;
                        // one at 5_200 takes the slot and sends command 5. A null config still
                        // takes the slot.
                        if (now - AppState.lastActionMillis >= 200L) {
                            AppState.lastActionMillis = now
                            val config = AppState.currentConfig
                            if (config != null) {
                                VpnCommands.send(this, config, 5)
                            }
                        }
                    } else {
                        val intent = VpnService.prepare(this)
                        // A null from prepare means no consent dialog is needed, so status 1 is
                        // posted and the service is started, within the 200 ms gate. Otherwise the
                        // consent activity is launched with request code 9199.
                        if (intent == null) {
                            EventBus.post(EventBus.wrap(VpnStatus(1)))
                            val now = System.currentTimeMillis()
                            if (now - AppState.lastActionMillis >= 200L) {
                                AppState.lastActionMillis = now
                                val serviceIntent = Intent(applicationContext, VPNService::class.java)
                                serviceIntent.putExtra("CurrentConfig", AppState.currentConfig)
                                startForegroundService(serviceIntent)
                            }
                        } else {
                            startActivityForResult(intent, 9199)
                        }
                    }
                    // Reached by the permission, resend and prepare paths alike, including when
                    // the 200 ms gate sent nothing.
                    replying.success("这是执行的结果")
                }

                "getVPNStatus" -> {
                    val currentTimeMillis = System.currentTimeMillis()
                    // A status request also takes the 200 ms slot, which delays the next start.
                    if (currentTimeMillis - AppState.lastActionMillis < 200L) {
                        replying.success(true)
                        return
                    }
                    AppState.lastActionMillis = currentTimeMillis

                    // setPackage limits the broadcast to this app's own package; the action name
                    // comes from a string resource.
                    Intent(getString(R.string.vpn_status_action)).apply {
                        setPackage(packageName)
                        sendBroadcast(this)
                    }
                    replying.success(true)
                }

                else -> replying.error(
                    "error_code",
                    "error_message",
                    null
                )
            }
        }
    }

    /**
     * The message must be a list whose first entry is a Long, and that cast happens outside the
     * try, so a malformed message throws instead of replying. A successful removal replies with
     * listOf(null). Errors reply with three entries: a ChannelError's code, message and details,
     * or otherwise the class name, toString and the cause with its stack trace.
     */
    override fun invokeAsync(message: Any?, reply: ReplySink) {
        (payload as InstanceManagerApi).let { api ->
            val identifier = (message as List<*>)[0] as Long
            val response = try {
                (api.registrar.instanceManager as InstanceManager).remove(identifier, RemovalCallback(api))
                listOf(null)
            } catch (e: Throwable) {
                if (e is ChannelError) {
                    listOf(e.code, e.errorMessage, e.details)
                } else {
                    listOf(
                        e.javaClass.simpleName,
                        e.toString(),
                        "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}"
                    )
                }
            }
            reply.onMessage(response)
        }
    }
}
