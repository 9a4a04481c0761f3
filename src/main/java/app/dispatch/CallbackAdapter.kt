/*
 * Acts as many different callback types in one class, picking its behaviour from the integer
 * `kind` it is built with and from whatever object `target` holds. Each interface method casts
 * `target` to the type that method needs and works on it. The secondary constructors fill `target`
 * for some kinds: quirk lookups, a sized buffer, mutable options, a load-state cell, or message
 * channels with handlers attached. Results go back through completers, result handlers or call
 * results, depending on the method. The casts are not checked against `kind`, so calling a method
 * on an adapter built for another kind fails with a ClassCastException.
 */
package app.dispatch

import android.content.Context
import android.media.Image
import android.os.Build
import android.view.View

import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk
import androidx.core.view.M_2

import async.AsyncTransform
import async.FutureListener
import async.FutureUtil

import bridge.ButtonBridge

import buffers.SizedBuffer

import camera.ImageConsumer
import camera.ImagePlane
import camera.ImageReaderHandle

import channelerrors.ChannelError

import com.google.android.material.behavior.SwipeDismissBehavior

import concurrent.PendingResult

import credential.ResultCallback

import crypto.Engine
import crypto.EngineFactory

import devicequirks.DeviceQuirkRegistry

import engine.MessageBus

import errors.ClearException

import flow.StateCell

import flowinternal.NullMarker

import functions.ResultHandler

import futures.Completer

import gesture.ViewAction

import handlers.ChannelHandler

import inject.ContextHolder
import inject.LazyValue
import inject.ValueProvider

import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Collections
import java.util.Objects
import java.util.concurrent.TimeoutException

import javax.crypto.NoSuchPaddingException

import lang.ResultBox
import lang.UnitValue
import lang.UnmatchedBranchException

import messaging.CallData
import messaging.CallHandler
import messaging.Channel
import messaging.JsonCallCodec
import messaging.JsonCodec
import messaging.Messenger
import messaging.Reply
import messaging.StandardCallCodec

import options.ImmutableOptions
import options.MutableOptions
import options.OptionsBuilder
import options.ReadableOptions

import pipeline.PipelineTask

import provided.Component
import provided.ComponentWrapper

import request.RequestSource

import results.CallResult

import scope.Attachable
import scope.Handle
import scope.Scope

import sensitivity.SensitivityController

import state.FailedState
import state.IdleState
import state.InitialState
import state.LoadState
import state.ProgressState

import store.ContextStore

import support.Action
import support.Holder

import sync.SuccessListener
import sync.SyncTask

import textinput.HandlerState

import textio.BufferedText

import textprocess.TextProcessor

import textsource.TextSource

import transform.Mapper

import util.ResultHelper

/**
 * The methods that switch on `kind` are get, onSuccess, onErrorReceived and onMethodCall. Every
 * other method assumes `target` already has the type it casts to.
 */
class CallbackAdapter(val kind: Int, var target: Any?) :
    ImageConsumer, SuccessListener, ImagePlane, FutureListener, ValueProvider, ViewAction, CallHandler, AsyncTransform, EngineFactory, Attachable, ResultCallback {

    /**
     * Starts with a null target and then picks a value by kind. Any kind not listed, including
     * kinds meant for the other constructors, gets the SmallDisplaySizeQuirk lookup. For example,
     * kind 4 yields SizedBuffer(10).
     */
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            2 -> target = DeviceQuirkRegistry.quirks.get(ExtraCroppingQuirk::class.java)
            4 -> target = SizedBuffer(10)
            5 -> target = MutableOptions.create()
            // getState and setState read and advance this cell, which starts in the idle state.
            23 -> target = StateCell(IdleState.INSTANCE)
            else -> target = DeviceQuirkRegistry.quirks.get(SmallDisplaySizeQuirk::class.java)
        }
    }

    /**
     * Builds a kind 6 adapter whose target is the IndexedAction, which onSuccess later uses to
     * complete a SyncTask's source.
     */
    constructor(q: RequestSource, b: IndexedAction) : this(6, b) {
        // Only checked for null and not stored, so a null q fails here with NullPointerException.
        Objects.requireNonNull(q)
    }

    /**
     * Kind 18 stores an object built on "flutter/system" with JsonCodec. Any other value stores a
     * "flutter/navigation" channel that uses JsonCallCodec.
     */
    constructor(c: MessageBus, i: Int) : this(i, null) {
        when (i) {
            18 -> target = com.google.firebase.messaging.t_2(c, "flutter/system", JsonCodec.INSTANCE, null)
            else -> {
                val v = ChannelHandler(5)
                val p = Channel(c, "flutter/navigation", JsonCallCodec.INSTANCE)
                // The handler is installed before the channel is placed in `target`.
                p.setHandler(v)
                target = p
            }
        }
    }

    /**
     * Kind 14 leaves `target` null; the keyboard channel gets a HandlerState wrapping this adapter
     * as its handler, and the channel itself is not kept in a field.
     */
    constructor(f: Messenger) : this(14, null) {
        val w = HandlerState(this)
        Channel(f, "flutter/keyboard", StandardCallCodec.INSTANCE).setHandler(w)
    }

    companion object {
        @JvmStatic
        fun create(s: OptionsBuilder): CallbackAdapter {
            // Gives the builder an Action that holds both the new kind 5 adapter and the builder.
            // The adapter's target is fresh MutableOptions.
            val n = CallbackAdapter(5)
            s.addListener(Action(1, n, s))
            return n
        }
    }

    /**
     * The body is empty, so any throwable passed in is dropped.
     */
    private fun discardError(throwable: Throwable) {
    }

    fun createStateHolder(): Holder {
        // Requires `target` to be MutableOptions, which only kind 5 (or create) provides.
        return Holder(5, ImmutableOptions.from(target as MutableOptions))
    }

    /**
     * Returns false and leaves the view alone unless the behaviour allows the swipe. Otherwise it
     * moves and hides the view, notifies the listener if there is one, and returns true.
     */
    override fun dismiss(view: View): Boolean {
        val behavior = target as SwipeDismissBehavior<*>
        val canDismiss = behavior.canSwipeDismissView(view)
        var isRtl = 0
        if (canDismiss) {
            val animators = M_2.a
            // A layout direction of 1 is View.LAYOUT_DIRECTION_RTL.
            if (view.layoutDirection == 1) {
                isRtl = 1
            }
            // The offset is negative for direction 0 in RTL or direction 1 in LTR, and positive
            // otherwise. For example, with width 300, LTR and direction 0, the offset is +300.
            val direction = behavior.swipeDirection
            // Slide the view fully out towards the side it was swiped to.
            view.offsetLeftAndRight(if (direction == 0 && isRtl != 0 || direction == 1 && isRtl == 0) -view.width else view.width)
            view.alpha = 0.0f
            val listener = behavior.listener
            // When there is no listener, the dismissal is still reported as true.
            if (listener != null) {
                listener.onDismiss(view)
            }
            return true
        }
        return false
    }

    /**
     * Kind 10 wraps the component from the LazyValue. Every other kind expects a ContextHolder and
     * builds a ContextStore over its context. Each call creates a new object.
     */
    override fun get(): Any {
        return when (kind) {
            10 -> {
                val lazyValue = target as LazyValue
                val component = lazyValue.get()
                ComponentWrapper(component as Component)
            }
            else -> {
                val holder = target as ContextHolder
                ContextStore(holder.context as Context)
            }
        }
    }

    /**
     * Kind 6 completes the SyncTask reached through the IndexedAction, kind 8 ignores the result,
     * and kind 9 runs the pipeline task. Every other kind expects `o` to be a List.
     */
    override fun onSuccess(o: Any?) {
        when (kind) {
            6 -> {
                val action = target as IndexedAction
                val task = action.subject as SyncTask
                task.source.complete()
            }
            8 -> {
            }
            9 -> (target as PipelineTask).run()
            else -> {
                val l = o as List<*>
                // Copies the list, so later changes to the caller's list don't reach the
                // completer's value.
                val copy = ArrayList(l)
                (target as Completer).set(copy)
            }
        }
    }

    /**
     * `o` must be a ClearException. Its message is carried in a ChannelError with the text "Clear
     * Failed", and the handler is failed with it.
     */
    override fun onError(o: Any?) {
        val handler = target as ResultHandler
        val e = o as ClearException
        ResultHelper.fail(handler, ChannelError("Clear Failed", e.message))
    }

    /**
     * Kind 8 closes the image reader and kind 9 ignores the error. For every other kind, a timeout
     * fails the completer, while any other error resolves it with an empty list.
     */
    override fun onErrorReceived(e: Throwable) {
        when (kind) {
            8 -> (target as ImageReaderHandle).close()
            9 -> { /* do nothing */ }
            else -> target.let {
                val completer = it as Completer
                when (e) {
                    is TimeoutException -> completer.setException(e)
                    else -> completer.set(Collections.EMPTY_LIST)
                }
            }
        }

    }

    /**
     * Ignores `o` and always reports Unit wrapped in a ResultBox.
     */
    override fun onResult(o: Any?) {
        val handler = target as ResultHandler
        handler.invoke(ResultBox(UnitValue.INSTANCE))
    }

    override fun apply(o: Any?): PendingResult {
        val mapper = target as Mapper
        // The mapper runs on the caller's thread before the future is made, so an exception from
        // map is thrown out of apply instead of failing the returned future.
        return FutureUtil.immediate(mapper.map(o))
    }

    /**
     * This getter and the two below only read from the Image.Plane in `target`. A plane can't be
     * read once its Image has been closed.
     */
    override fun getBuffer2(): ByteBuffer {
        val p = target as Image.Plane
        return p.buffer
    }

    override fun getRowStride2(): Int {
        val p = target as Image.Plane
        return p.rowStride
    }

    override fun getPixelStride2(): Int {
        val p = target as Image.Plane
        return p.pixelStride
    }

    /**
     * Sends an "onButtonClick" event carrying the button id as a string. If the bridge has no
     * output, the event is dropped.
     */
    fun sendButtonClick(i: Int) {
        val bridge = target as ButtonBridge
        val event = ButtonBridge.createEvent(bridge, "onButtonClick")
        event.put("id", i)
        val output = bridge.eventOutput
        output?.send(event.toString())
    }

    /**
     * Registers an IndexedAction(21) holding the new handle to run when the scope is disposed, and
     * returns that same handle.
     */
    override fun attach(v: Scope): Any {
        val handle = Handle(v)
        val action = IndexedAction(21, handle)
        v.onDispose(action)
        return handle
    }

    /**
     * Returns the writer's live builder itself, not a copy, and only when the source is a
     * BufferedText with non-empty content. Otherwise it returns null.
     */
    fun getTextBuffer(): StringBuilder? {
        val source = target as TextSource
        if (source is BufferedText) {
            val builder = source.writer.builder
            if (builder.length != 0) {
                return builder
            }
        }
        return null
    }

    fun getState(): LoadState? {
        val cell = target as StateCell
        val value = StateCell.valueUpdater.get(cell)
        // NullMarker.NULL is how a null state is stored in the cell, so it is turned back into
        // null here.
        return if (value === NullMarker.NULL) null else (value as LoadState?)
    }

    /**
     * Retries a read, decide, compare-and-set loop until no other thread changed the cell in
     * between. From InitialState or the idle state, any new state is taken. From a ProgressState,
     * only a higher level is taken: from level 2, a new level 3 wins but a new level 1 keeps level
     * 2. A FailedState stays. A null or any other state throws UnmatchedBranchException.
     */
    fun setState(newState: LoadState) {
        val cell = target as StateCell
        do {
            var current: Any? = StateCell.valueUpdater.get(cell)
            // Starts as the marker, so a state that ends up null would be stored as
            // NullMarker.NULL.
            var update: Any? = NullMarker.NULL
            if (current === update) {
                current = null
            }
            var state = current as LoadState?
            if (state !is InitialState && state != IdleState.INSTANCE) {
                if (state !is ProgressState) {
                    if (state !is FailedState) {
                        throw UnmatchedBranchException()
                    }
                } else if (newState.level > state.level) {
                    state = newState
                }
            } else {
                state = newState
            }
            // Restores the marker so the compare matches the raw value actually stored. A plain
            // null would never equal the stored marker.
            if (current == null) {
                current = NullMarker.NULL
            }
            if (state != null) {
                update = state
            }
        } while (!cell.compareAndSet(current, update))
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun digest(s: String): Any {
        val engine = target as Engine
        // Passes the string through with null as the second argument. The checked exceptions are
        // declared for Java callers.
        return engine.create(s, null)
    }

    override fun getType(): Type {
        return target as Type
    }

    override fun options(): ReadableOptions {
        throw NullPointerException()
    }

    /**
     * Kind 16 serves text-processing calls. Every other kind serves sensitive-content calls
     * through the SensitivityController in a Holder. If that handler or controller is null,
     * nothing is done with the reply.
     */
    override fun onMethodCall(m: CallData, o: Reply) {
        when (kind) {
            16 -> {
                val state = target as HandlerState
                val processor = state.handler as TextProcessor?
                if (processor != null) {
                    val method = m.method
                    val args = m.arguments
                    when (method) {
                        "ProcessText.processTextAction" -> {
                            try {
                                // Expects a list of label, text and read-only flag, in that order.
                                // Only an IllegalStateException is turned into an "error" reply.
                                val arguments = args as java.util.ArrayList<*>
                                val label = arguments[0] as String?
                                val text = arguments[1] as String?
                                val readOnly = arguments[2] as Boolean
                                (state.handler as TextProcessor).processAction(
                                    label,
                                    text,
                                    readOnly,
                                    o as CallResult
                                )
                            } catch (e: IllegalStateException) {
                                (o as CallResult).error("error", e.message, null)
                            }
                        }
                        "ProcessText.queryTextActions" -> {
                            try {
                                // Query results are returned as the success value. An
                                // IllegalStateException becomes an "error" reply with its message.
                                val queuedActions = processor.queryActions()
                                (o as CallResult).success(queuedActions)
                            } catch (e: IllegalStateException) {
                                (o as CallResult).error("error", e.message, null)
                            }
                        }
                        else -> (o as CallResult).notImplemented()
                    }
                }
            }
            else -> {
                val holder = target as Holder
                val controller = holder.value as SensitivityController?
                if (controller != null) {
                    when (m.method) {
                        "SensitiveContent.isSupported" -> {
                            (o as CallResult).success(Build.VERSION.SDK_INT >= 35)

                        }
                        "SensitiveContent.getContentSensitivity" -> {
                            try {
                                // Values 0 to 2 pass through and any other value is reported as 3.
                                // For example, 7 becomes 3.
                                val i = controller.currentSensitivity()
                                val contentSensitivity = when (i) {
                                    0 -> 0
                                    1 -> 1
                                    2 -> 2
                                    else -> 3
                                }
                                (o as CallResult).success(contentSensitivity)
                            } catch (e: IllegalStateException) {
                                (o as CallResult).error("error", e.message, null)
                            } catch (e: IllegalArgumentException) {
                                (o as CallResult).error("error", e.message, null)
                            }
                        }
                        "SensitiveContent.setContentSensitivity" -> {
                            // The cast runs before the try block, so only the exceptions caught
                            // below are turned into error replies.
                            val contentSensitivityIndex = m.arguments as Int
                            try {
                                // Only indices 0 to 2 are accepted. For example, 5 throws an
                                // IllegalArgumentException whose message names 5, and the catch
                                // below returns it as an "error" reply.
                                val contentSensitivityLevel = when (contentSensitivityIndex) {
                                    0 -> 0
                                    1 -> 1
                                    2 -> 2
                                    else -> {
                                        throw IllegalArgumentException(
                                            "contentSensitivityIndex $contentSensitivityIndex not known to the SensitiveContentChannel."
                                        )
                                    }
                                }
                                (holder.value as SensitivityController).applySensitivity(contentSensitivityLevel)
                                (o as CallResult).success(null)
                            } catch (e: IllegalStateException) {
                                (o as CallResult).error("error", e.message, null)
                            } catch (e: IllegalArgumentException) {
                                (o as CallResult).error("error", e.message, null)
                            }
                        }
                        else -> (o as CallResult).notImplemented()
                    }
                }
            }
        }
    }
}
