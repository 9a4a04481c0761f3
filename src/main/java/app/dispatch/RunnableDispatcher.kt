/*
 * Wraps many small deferred actions in one Runnable: a kind number chooses the action and a
 * payload supplies the object it acts on. Kinds complete or cancel futures, release stages, check
 * camera state, pump a serial queue, load emoji font metadata, purge collected webview instances
 * or send lifecycle pause and stop events. The work runs on whatever thread executes the instance.
 * Kind 2 re-posts itself while its queue has work, and kind 27 posts the manager's release task
 * again after each pass. Any unlisted kind is treated as a ProcessLifecycleOwner.
 */
package app.dispatch

import android.os.Process
import android.os.Trace
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import camera.AnalysisTask
import camera.NonBlockingAnalyzer
import camera.ProcessingNode

import camera2.CameraController
import camera2.InternalState
import camera2.OpenedTask
import camera2.ReopenTask

import com.google.android.material.carousel.CarouselLayoutManager

import credential.ResultCallback

import embedding.EngineHost
import embedding.EngineTask

import emoji.FontMetadataLoader

import engine.ComponentHost
import engine.SerialExecutor

import errors.LaunchException

import focus.FocusRequest

import futures.CancellableTask
import futures.Completer

import io.flutter.embedding.engine.FlutterJNI

import java.lang.ref.WeakReference
import java.util.concurrent.ScheduledFuture

import labels.TraceLabels

import listing.CollectionUtil

import maps.LinkedMap

import messaging.MessageCodec

import observers.ObserverEntry
import observers.ObserverKey
import observers.ObserverRegistry

import picker.PickerController

import pipeline.Pipeline
import pipeline.Stage
import pipeline.StageRunner

import platform.ViewHost

import registry.RegistryRefresher

import schedule.Scheduler

import scheduler.TaskScheduler

import selector.SelectorController

import session.SessionTask

import tasks.TaskCallback

import tracing.TraceSupport

import tracking.Tracker

import typeface.TypefaceFactory

import util.FontFiles
import util.MetadataParser

import webview.InstanceManager
import webview.InstanceManagerApi
import webview.ReleaseCallback

import work.PendingWork

/**
 * The payload's type must match what the branch for `kind` casts to, or run throws
 * ClassCastException.
 */
class RunnableDispatcher(
    val kind: Int,
    val payload: Any,
) : Runnable {

    override fun run() {
        when (kind) {
            // Lowers the count by one without taking any lock here.
            0 -> (payload as UsageCounter).pendingCount--
            1 -> (payload as PendingWork).callback.execute()
            2 -> drainRunnables(payload as SerialExecutor)
            3 -> {
                val request = payload as FocusRequest
                // Completes the request at most once. Clearing the completer makes a later run do
                // nothing.
                val completer = request.completer
                if (completer != null) {
                    completer.set(null)
                    request.completer = null
                }
            }
            26 -> {
                val view = payload as View
                view.context.getSystemService(InputMethodManager::class.java)
                    .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
            5 -> {
                val runnable = payload as Runnable
                // On Android's nice scale, lower means more urgent, so -3 runs ahead of the
                // default 0. The priority is not restored after the wrapped runnable finishes.
                Process.setThreadPriority(-3)
                runnable.run()
            }
            25 -> loadEmojiTypeface()
            // Releases every Stage in the host's component map and skips a null map. Kind 22 does
            // the same for a ComponentHost.
            24 -> ((payload as ViewHost).components as LinkedMap?)?.values?.forEach { (it as Stage).release() }
            21 -> {
                val runner = payload as StageRunner
                // The flag is set before update so that update sees the released state. Kind 23
                // follows the same order with `stopped`.
                runner.released = true
                runner.update()
            }
            6 -> {
                val analyzer = payload as NonBlockingAnalyzer
                // Holding the analyzer lock, this clears the posted image, then takes any cached
                // image out of the cache before analysing it, so one image isn't analysed twice.
                synchronized(analyzer.analyzerLock) {
                    analyzer.postedImage = null
                    val cached = analyzer.cachedImage
                    if (cached != null) {
                        analyzer.cachedImage = null
                        analyzer.analyze(cached)
                    }
                }
            }
            16 -> (payload as PickerController).callback().onError(LaunchException("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."))
            14 -> {
                val task = payload as OpenedTask
                // The state is checked again here because it may have changed between posting and
                // running.
                if ((task.camera as CameraController).state == InternalState.OPENED) {
                    (task.camera as CameraController).resumeSession()
                }
            }
            22 -> ((payload as ComponentHost).components as LinkedMap?)?.values?.forEach { (it as Stage).release() }
            28 -> {
                // Refreshes first, then notifies entries under the registry lock. A null selection
                // means every key, and keys no longer registered are skipped.
                val refresher = payload as RegistryRefresher
                refresher.refresh()
                val registry = refresher.observers as ObserverRegistry
                val selectedKeys = refresher.selectedKeys as HashSet<*>?
                synchronized(registry.lock) {
                    (selectedKeys ?: registry.entries.keys).forEach { entryKey ->
                        val key = entryKey as ObserverKey
                        if (registry.entries.containsKey(key)) {
                            registry.notifyEntry(registry.entries.get(key) as ObserverEntry)
                        }
                    }
                }
            }
            9 -> {
                val holder = payload as com.google.firebase.messaging.t_2
                val scheduler = holder.e as Scheduler
                // Posts a kind 16 TaskCallback over the same holder to that holder's scheduler.
                val callback = TaskCallback(16, holder)
                (scheduler as TaskScheduler).post(callback)
            }
            17 -> (payload as CarouselLayoutManager).requestLayout()
            8 -> (payload as ResultCallback).onResult(null)
            20 -> (payload as Pipeline).close()
            23 -> {
                val tracker = payload as Tracker
                tracker.stopped = true
                tracker.update()
            }
            12 -> (payload as SelectorController).callback().onError(LaunchException("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."))
            18 -> (payload as Completer).set(null)
            15 -> (payload as CancellableTask).cancel(true)
            // Passing true allows a running task to be interrupted.
            19 -> (payload as ScheduledFuture<*>).cancel(true)
            4 -> (((payload as EngineTask).host as EngineHost).jni as FlutterJNI).prefetchDefaultFontManager()
            11 -> (payload as SessionTask).finish()
            10 -> ((payload as AnalysisTask).owner as ComponentHost).javaClass
            13 -> {
                val task = payload as ReopenTask
                // Reopens only from PENDING_OPEN or OPENING_WITH_ERROR, passing false.
                if (task.camera.state == InternalState.PENDING_OPEN || task.camera.state == InternalState.OPENING_WITH_ERROR) {
                    task.camera.openDevice(false)
                }
            }
            7 -> (payload as ProcessingNode).processPending()
            27 -> {
                val manager = payload as InstanceManager
                // Does nothing once stopped. Otherwise it drains every cleared weak reference that
                // is queued, then schedules the release task again, so the purge keeps repeating
                // until the manager stops.
                if (!manager.stopped) {
                    while (true) {
                        val reference = manager.referenceQueue.poll() as WeakReference<*>? ?: break
                        val identifiers = manager.identifiers
                        // References without a known identifier are dropped. A known one is
                        // removed from both instance maps before the Dart side is told.
                        val identifier = identifiers.remove(reference) as Long?
                        if (identifier != null) {
                            manager.weakInstances.remove(identifier)
                            manager.strongInstances.remove(identifier)
                            val listener = manager.listener
                            val api = listener.subject as InstanceManagerApi
                            val releaseCallback = ReleaseCallback(identifier, 0)
                            // Tells the Dart side to drop its strong reference to the collected instance.
                            com.google.firebase.messaging.t_2(
                                api.messenger,
                                "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference",
                                InstanceManagerApi.codec.value as MessageCodec,
                                null,
                            ).G(CollectionUtil.listOf(identifier), TaskCallback(28, releaseCallback))
                        }
                    }
                    // Re-arms the purge after the manager's interval.
                    manager.handler.postDelayed(manager.releaseTask, manager.releaseInterval)
                }
            }
            else -> {
                val owner = payload as ProcessLifecycleOwner
                val registry = owner.registry
                // For example, with both counters at 0, ON_PAUSE and then ON_STOP are sent. With
                // the resumed counter at 0 and the started counter at 1, only ON_PAUSE is sent.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }
        }
    }

    /**
     * The compare-and-set lets only one drain run at a time. Each pass runs at most one queued
     * runnable and then re-posts itself while work remains, so tasks run one after another in
     * queue order.
     */
    private fun drainRunnables(serialExecutor: SerialExecutor) {
        val executor = serialExecutor.executor
        val taskQueue = serialExecutor.queue
        val isScheduled = serialExecutor.running
        if (isScheduled.compareAndSet(false, true)) {
            try {
                val runnable = taskQueue.poll() as Runnable?
                if (runnable != null) {
                    runnable.run()
                }
            } finally {
                // Clearing the flag and re-posting in finally keeps the queue moving even when a
                // runnable throws.
                isScheduled.set(false)
                if (!taskQueue.isEmpty()) {
                    executor.execute(RunnableDispatcher(2, serialExecutor))
                }
            }
        }
    }

    /**
     * Returns early if no callback is registered. Otherwise it fetches font info, builds the
     * typeface and metadata, hands them to the callback under the lock, and runs cleanup on both
     * success and failure.
     */
    private fun loadEmojiTypeface() {
        val loader = payload as FontMetadataLoader
        synchronized(loader.lock) {
            if (loader.callback == null) {
                return
            }
        }
        try {
            val fontInfo = loader.retrieveFontInfo()
            val resultCode = fontInfo.resultCode
            if (resultCode == 2) {
                synchronized(loader.lock) {}
            }
            // Any non-zero code ends in the failure path, with the code included in the message.
            if (resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }

            // Every beginSection is matched by one endSection on every path. Inner sections close
            // in finally or catch, and the outer section closes after success or in the catch
            // below.
            val metadata = try {
                TraceSupport.level
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val fontProvider = loader.fontProvider
                val context = loader.context
                fontProvider.javaClass
                val fonts = arrayOf(fontInfo)
                TypefaceFactory.impl
                Trace.beginSection(TraceLabels.truncate("TypefaceCompat.createFromFontInfo"))

                val typeface = try {
                    TypefaceFactory.impl.createFromFonts(context, fonts, 0)
                } finally {
                    Trace.endSection()
                }

                // Maps the font file. A null buffer or null typeface fails with "Unable to open
                // file."
                val buffer = FontFiles.map(loader.context, fontInfo.uri)
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }

                val repo = try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    // Builds the result from the typeface and the metadata parsed from the mapped
                    // file.
                    com.google.firebase.messaging.t_2(typeface, MetadataParser.parse(buffer))
                } catch (error: Throwable) {
                    TraceSupport.level
                    Trace.endSection()
                    throw error
                }
                Trace.endSection()
                repo
            } catch (error: Throwable) {
                TraceSupport.level
                Trace.endSection()
                throw error
            }
            Trace.endSection()

            // The callback is read again under the lock. If it has become null, the loaded result
            // is dropped.
            synchronized(loader.lock) {
                val callback = loader.callback
                callback?.onLoaded(metadata)
            }
            loader.cleanup()
        } catch (error: Throwable) {
            // Failures from any step above reach the callback here, if it is still set.
            synchronized(loader.lock) {
                loader.callback?.onFailed(error)
            }
            loader.cleanup()
        }
    }
}
