/*
 * One Runnable type carries a numeric kind and two untyped slots, owner and payload. run() casts
 * those slots according to the kind to perform one of many small deferred jobs: delivering future
 * results to callbacks, timing out purchase-client and IPC requests, finishing sign-in, draining
 * serial and bounded task queues, running cleanup actions for collected references, animating list
 * item moves, and forwarding transport and measurement events. Whoever constructs it must pair the
 * kind with objects of the types that branch casts to, or run() throws ClassCastException. Kinds
 * 11 and 13 loop over queues and keep the current task in payload, which toString reads for kind
 * 11.
 */
package app.runtime;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import async.DispatchFailure;
import async.Dispatcher;
import async.Launcher;
import auth.SignInResponse;
import bytes.ByteSequence;
import callbacks.SwitchCallback;
import cleanup.TrackedReference;
import client.ClientResult;
import client.ClientResults;
import client.PurchaseClient;
import client.SignInListener;
import codec.Encoding;
import common.AccountAccessor;
import common.AccountAccessorBase;
import common.AccountResolution;
import common.BaseClient;
import common.Checks;
import common.RemoteProxy;
import context.EmptyContext;
import dispatch.BoundedDispatcher;
import dispatch.DispatchSupport;
import drawing.DrawTracker;
import events.EventHub;
import executor.SerialExecutor;
import executor.WorkerState;
import executors.InlineExecutor;
import failures.RequestException;
import format.ValueHolder;
import holder.ValueBox;
import ipc.Connection;
import ipc.Request;
import measurement.ConditionalProperty;
import measurement.EventFactory;
import measurement.EventRecord;
import measurement.MeasurementLog;
import measurement.MeasurementService;
import measurement.PropertyManager;
import measurement.ServiceConnector;
import measurement.UserAttribute;
import protocol.PacketCodec;
import protocol.WirePacket;
import render.FrameMonitor;
import serial.SerialQueue;
import signin.SignInHandler;
import status.ConnectionOutcome;
import support.Caller;
import tasks.CallableAnnotation;
import tasks.Capabilities;
import tasks.CompletionListener;
import tasks.DefaultConstructor;
import tasks.PendingTask;
import tasks.ScrollbarDrawable;
import tasks.TaskExecutionException;
import text.Formatting;
import threads.MainThread;
import transport.ChannelState;
import transport.EngineSocket;
import transport.TransportChannel;
import transport.TransportException;
import transports.PollingRelay;
import transports.PollingTransport;
import transports.StreamTransport;
import util.Sink;
import websocket.SocketListener;

public final class TaskRunner implements Runnable {
    // selects which task run() performs
    public final int kind;
    /**
     * The object the task acts on or reports to; its type depends on kind.
     */
    public final Object owner;
    /**
     * The data for the task; kinds 11 and 13 overwrite it with the runnable currently being run.
     */
    public Object payload;

    public TaskRunner(int kind, Object payload, Object owner) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }

    /**
     * Fills the same fields as the first constructor, with owner given first.
     */
    public TaskRunner(Object owner, Object payload, int kind, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }

    /**
     * Kind 24 has no case of its own, so run() takes the default branch, which queues the runnable
     * on the connector.
     */
    public TaskRunner(Caller caller, ServiceConnector connector, Runnable runnable) {
        this.kind = 24;
        this.payload = connector;
        this.owner = runnable;
    }

    /**
     * Kind 11 worker for a SerialExecutor; payload starts null and is set only while a queued
     * runnable runs.
     */
    public TaskRunner(SerialExecutor executor) {
        this.kind = 11;
        this.owner = executor;
    }

    /**
     * Runs payload, then keeps pulling tasks from the bounded dispatcher until none remain. A
     * task's own exception goes to Launcher.handleUncaught and the loop goes on; any other
     * throwable, for example from nextTask or shouldDispatch, lowers the dispatcher's
     * running-worker count and is rethrown.
     */
    private void drainTasks() {
        try {
            int fairness = 0;
            while (true) {
                try {
                    ((Runnable) this.payload).run();
                } catch (Throwable th) {
                    Launcher.handleUncaught(EmptyContext.INSTANCE, th);
                }
                BoundedDispatcher bounded = (BoundedDispatcher) this.owner;
                Runnable next = bounded.nextTask();
                if (next == null) {
                    return;
                }
                this.payload = next;
                // after 16 tasks in a row, hand the worker back if the dispatcher asks for it
                if (++fairness < 16) {
                    continue;
                }
                // From the sixteenth task on, each further task first asks shouldDispatch; on true
                // this runner is dispatched again and returns, so the loop gives up its thread
                // instead of running every queued task. The counter is not reset, so after 16
                // tasks the check repeats before each one.
                Dispatcher dispatcher = bounded.dispatcher;
                boolean needed;
                try {
                    needed = dispatcher.shouldDispatch(bounded);
                } catch (Throwable th) {
                    // Failures of shouldDispatch are wrapped with the dispatcher and queue for
                    // context, then reach the outer catch.
                    throw new DispatchFailure(th, dispatcher, bounded);
                }
                if (needed) {
                    DispatchSupport.dispatchSafely(bounded.dispatcher, bounded, this);
                    return;
                }
            }
        } catch (Throwable th) {
            BoundedDispatcher bounded = (BoundedDispatcher) this.owner;
            synchronized (bounded.workerLock) {
                BoundedDispatcher.RUNNING_WORKERS.decrementAndGet(bounded);
            }
            // The throw keyword is there for the compiler; rethrowUnchecked itself throws th
            // unchanged, checked or not.
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Runs the executor's queued runnables one after another on the current thread until the queue
     * is empty. Only one drain runs at a time: a call that finds the state RUNNING returns at
     * once, and the draining call sets IDLE when it finds the queue empty. Both steps happen under
     * the queue lock, so the check and the state change cannot interleave with another drain's.
     */
    public void drainQueue() {
        boolean started = false;
        boolean interrupted = false;
        try {
            while (true) {
                SerialExecutor executor = (SerialExecutor) this.owner;
                synchronized (executor.queue) {
                    if (!started) {
                        if (executor.state == WorkerState.RUNNING) {
                            return;
                        }
                        // Bumped once for each drain that actually starts.
                        executor.runCount++;
                        executor.state = WorkerState.RUNNING;
                        started = true;
                    }
                    this.payload = (Runnable) executor.queue.poll();
                    if (this.payload == null) {
                        executor.state = WorkerState.IDLE;
                        return;
                    }
                }
                // Thread.interrupted clears the flag so each runnable starts uninterrupted; any
                // interrupt seen is remembered and restored in the finally below.
                interrupted |= Thread.interrupted();
                try {
                    ((Runnable) this.payload).run();
                } catch (RuntimeException e) {
                    // Runtime exceptions are logged and the next runnable runs; Errors escape, and
                    // case 11 then resets the state.
                    SerialExecutor.LOGGER.log(Level.SEVERE, "Exception while executing runnable " + ((Runnable) this.payload), e);
                } finally {
                    // Cleared so toString reports the executor state rather than a finished
                    // runnable.
                    this.payload = null;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Delivers a finished float future to a progress callback. Failures go to onFailure. A
            // value of 1.0 or more stores the progress, refreshes the tracker and completes the
            // request, and any successful value then clears the tracker's busy flag. Example: 0.5
            // only clears busy, while 1.0 does both.
            case 0: {
                // A failure already recorded in the future's state is reported directly, without
                // calling get.
                Throwable th = ((StatefulFuture) this.payload).state instanceof FailureValue ? ((FailureValue) ((StatefulFuture) this.payload).state).cause : null;
                if (th != null) {
                    ProgressCallback callback = (ProgressCallback) this.owner;
                    callback.onFailure(th);
                    return;
                }
                Object result;
                try {
                    if (false) {
                        throw (ExecutionException) null;
                    }
                    FutureBase future = (StatefulFuture) this.payload;
                    // An unfinished future is not waited on: the IllegalStateException is caught
                    // below and passed to onFailure.
                    if (!future.isDone()) {
                        throw new IllegalStateException(Formatting.format("Future was expected to be done: %s", future));
                    }
                    boolean interrupted = false;
                    // get is retried after an interrupt because the future is already done, and
                    // the interrupt flag is restored afterwards; an ExecutionException is
                    // unwrapped so onFailure gets its cause.
                    while (true) {
                        try {
                            result = future.get();
                        } catch (InterruptedException e) {
                            interrupted = true;
                            continue;
                        } catch (Throwable th2) {
                            if (interrupted) {
                                Thread.currentThread().interrupt();
                            }
                            throw th2;
                        }
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                        break;
                    }
                } catch (ExecutionException e2) {
                    ((ProgressCallback) this.owner).onFailure(e2.getCause());
                    return;
                } catch (Throwable th3) {
                    ((ProgressCallback) this.owner).onFailure(th3);
                    return;
                }
                ProgressCallback callback = (ProgressCallback) this.owner;
                Float progress = (Float) result;
                if (progress >= 1.0F) {
                    ProgressTracker tracker = callback.tracker;
                    float floatValue = progress;
                    // progress is stored and refreshed under the tracker's lock before complete is
                    // called outside it.
                    synchronized (tracker.lock) {
                        tracker.progress = floatValue;
                        tracker.refresh(false);
                    }
                    callback.tracker.complete(callback.source, callback.request, progress, callback.options);
                }
                // Reached for any successful value, but not on the failure paths above, which
                // return earlier.
                callback.tracker.busy.set(false);
                return;
            }
            case 1: {
                // Notifies the listener while holding the delegate's lock, so the notification
                // never overlaps other code holding that lock.
                ScrollbarDrawable scrollbarDrawable = (ScrollbarDrawable) this.owner;
                synchronized (scrollbarDrawable.delegate) {
                    ((CompletionListener) scrollbarDrawable.listener).onComplete((PendingTask) this.payload);
                }
                return;
            }
            // Runs a continuation on the finished task and chains the task it returns into
            // scrollbarDrawable2.
            case 2: {
                ScrollbarDrawable scrollbarDrawable2 = (ScrollbarDrawable) this.owner;
                Capabilities capabilities;
                // A TaskExecutionException is unwrapped to its cause when that cause is an
                // Exception and is otherwise recorded itself; a CancellationException marks
                // cancellation, and any other Exception is recorded as the failure.
                try {
                    capabilities = ((CallableAnnotation) scrollbarDrawable2.delegate).then(((PendingTask) this.payload).getResult());
                } catch (TaskExecutionException e4) {
                    if (e4.getCause() instanceof Exception) {
                        scrollbarDrawable2.setFailure((Exception) e4.getCause());
                        return;
                    } else {
                        scrollbarDrawable2.setFailure(e4);
                        return;
                    }
                } catch (CancellationException unused) {
                    scrollbarDrawable2.setCanceled();
                    return;
                } catch (Exception e5) {
                    scrollbarDrawable2.setFailure(e5);
                    return;
                }
                // A continuation must return a task; null becomes a NullPointerException failure.
                if (capabilities == null) {
                    scrollbarDrawable2.setFailure(new NullPointerException("Continuation returned null"));
                } else {
                    // The three listeners forward the returned task's success, failure or
                    // cancellation, running on the inline executor.
                    InlineExecutor executor = DefaultConstructor.EXECUTOR;
                    capabilities.addSuccessListener(executor, scrollbarDrawable2);
                    capabilities.addFailureListener(executor, scrollbarDrawable2);
                    capabilities.addCanceledListener(executor, scrollbarDrawable2);
                }
                return;
            }
            // Cases 3 to 6 each report ClientResults.TIMEOUT_RESULT to the waiting callback; case
            // 4 logs it first and calls onResult directly.
            case 3:
                ((PurchaseClient) this.payload).sendResult((SwitchCallback) this.owner, ClientResults.TIMEOUT_RESULT, 24, null);
                return;
            case 4: {
                ClientResult result = ClientResults.TIMEOUT_RESULT;
                ((PurchaseClient) this.payload).logResponse(24, 11, result);
                ((SwitchCallback) this.owner).onResult(result, null);
                return;
            }
            case 5:
                ((PurchaseClient) this.payload).sendQueryResult((SwitchCallback) this.owner, ClientResults.TIMEOUT_RESULT, 24, null);
                return;
            case 6:
                ((PurchaseClient) this.payload).sendDetailsResult((SwitchCallback) this.owner, ClientResults.TIMEOUT_RESULT, 24, null);
                return;
            case 7: {
                // Times out one IPC request. Only a request still in pending is failed, so if a
                // response already removed it the timeout does nothing; releaseIfIdle then runs,
                // still under the connection lock.
                Connection connection = (Connection) this.payload;
                int id = ((Request) this.owner).id;
                synchronized (connection) {
                    Request request = (Request) connection.pending.get(id);
                    if (request != null) {
                        Log.w("MessengerIpcClient", "Timing out request: " + id);
                        connection.pending.remove(id);
                        request.fail(new RequestException("Timed out waiting for response", null));
                        connection.releaseIfIdle();
                    }
                }
                return;
            }
            case 8: {
                // Finishes sign-in and ends every normal path by disconnecting the sign-in client;
                // the resolve-failure path disconnects and returns early, so this happens once.
                SignInHandler handler = (SignInHandler) this.owner;
                SignInResponse response = (SignInResponse) this.payload;
                ConnectionOutcome outcome = response.result;
                if (outcome.errorCode == 0) {
                    AccountResolution resolution = response.resolution;
                    Checks.notNull(resolution);
                    ConnectionOutcome resolutionOutcome = resolution.result;
                    // The outer sign-in succeeded but account resolution did not, so that inner
                    // outcome is what the listener receives.
                    if (resolutionOutcome.errorCode != 0) {
                        String text = String.valueOf(resolutionOutcome);
                        Exception e = new Exception();
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(text), e);
                        handler.listener.onSignInFailed(resolutionOutcome);
                        ((BaseClient) handler.client).disconnect();
                        return;
                    }
                    SignInListener listener = handler.listener;
                    IBinder binder = resolution.binder;
                    AccountAccessor accessor = null;
                    if (binder != null) {
                        int marker = AccountAccessorBase.MARKER;
                        // Uses the binder's in-process implementation when there is one, otherwise
                        // a proxy that calls through the binder.
                        IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        if (local instanceof AccountAccessor) {
                            accessor = (AccountAccessor) local;
                        } else {
                            accessor = new RemoteProxy(binder, "com.google.android.gms.common.internal.IAccountAccessor", 4);
                        }
                    }
                    Set scopes = handler.scopes;
                    // Both an accessor and scopes are needed. They are stored on the listener even
                    // when it is not connected, and are sent to the client only if it is; missing
                    // either one fails sign-in.
                    if (accessor != null && scopes != null) {
                        listener.accessor = accessor;
                        listener.scopes = scopes;
                        if (listener.connected) {
                            ((BaseClient) listener.client).connectRemote(accessor, scopes);
                        }
                    } else {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        listener.onSignInFailed(new ConnectionOutcome(4));
                    }
                } else {
                    handler.listener.onSignInFailed(outcome);
                }
                ((BaseClient) handler.client).disconnect();
                return;
            }
            case 9: {
                // Cleanup loop that blocks on the reference queue while the owner set is non-empty
                // and runs each collected reference's action.
                ReferenceQueue queue = (ReferenceQueue) this.payload;
                while (!((Set) this.owner).isEmpty()) {
                    try {
                        // An interrupt while waiting is ignored; the loop re-checks the set and
                        // waits again.
                        TrackedReference reference = (TrackedReference) queue.remove();
                        // Only a reference still in its registry is acted on, and removing it
                        // first means its action runs at most once.
                        if (!reference.registry.remove(reference)) {
                            continue;
                        }
                        reference.clear();
                        reference.action.run();
                    } catch (InterruptedException unused2) {
                    }
                }
                return;
            }
            case 10: {
                SerialQueue serialQueue = (SerialQueue) this.payload;
                // Claims the queue for this thread, and require fails if another task already
                // holds it. Whether the task ends normally or throws, the claim is dropped and
                // scheduleNext runs; a failure during that cleanup is added as suppressed to the
                // task's exception.
                Checks.require(((AtomicReference) serialQueue.runningThread).getAndSet(Thread.currentThread()) == null);
                Runnable task = (Runnable) this.owner;
                try {
                    task.run();
                } catch (Throwable th4) {
                    try {
                        ((AtomicReference) serialQueue.runningThread).set(null);
                        serialQueue.scheduleNext();
                    } catch (Throwable th5) {
                        th4.addSuppressed(th5);
                    }
                    throw th4;
                }
                ((AtomicReference) serialQueue.runningThread).set(null);
                serialQueue.scheduleNext();
                return;
            }
            case 11:
                try {
                    // On an Error the state is forced to IDLE. drainQueue returns at once while
                    // the state is RUNNING, so without this reset every later drain would return
                    // without running anything.
                    drainQueue();
                    return;
                } catch (Error e6) {
                    synchronized (((SerialExecutor) this.owner).queue) {
                        ((SerialExecutor) this.owner).state = WorkerState.IDLE;
                    }
                    throw e6;
                }
            case 12: {
                // Starts a move animation for each pending entry, then empties the list.
                androidx.recyclerview.widget.i_2 itemAnimator = (androidx.recyclerview.widget.i_2) this.owner;
                ArrayList arrayList = (ArrayList) this.payload;
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    androidx.recyclerview.widget.h_2 moveInfo = (androidx.recyclerview.widget.h_2) it.next();
                    androidx.recyclerview.widget.X_2 holder = moveInfo.a;
                    int fromX = moveInfo.b;
                    int fromY = moveInfo.c;
                    int toX = moveInfo.d;
                    int toY = moveInfo.e;
                    View view = holder.itemView;
                    int deltaX = toX - fromX;
                    int deltaY = toY - fromY;
                    // Only an axis that moved is animated back to translation zero. Example: from
                    // (10, 40) to (10, 70) gives deltaX 0 and deltaY 30, so only translationY is
                    // animated.
                    if (deltaX != 0) {
                        view.animate().translationX(0.0f);
                    }
                    if (deltaY != 0) {
                        view.animate().translationY(0.0f);
                    }
                    ViewPropertyAnimator animate = view.animate();
                    itemAnimator.p.add(holder);
                    // Duration and end listener are set once per view, after both axis targets,
                    // and the listener receives both deltas.
                    animate.setDuration(itemAnimator.e).setListener(new androidx.recyclerview.widget.e_2(itemAnimator, holder, deltaX, view, deltaY, animate)).start();
                }
                arrayList.clear();
                itemAnimator.m.remove(arrayList);
                return;
            }
            case 13:
                drainTasks();
                return;
            case 14: {
                // Checks for the main thread before changing anything, then marks the first frame
                // as drawn, flags the tracker, removes the payload draw listener from the view's
                // observer and clears the tracker's pending list.
                FrameMonitor monitor = FrameMonitor.getInstance();
                MainThread.check();
                monitor.firstFrameDrawn.set(true);
                ((DrawTracker) ((io.flutter.plugin.platform.D_2) this.owner).c).drawn = true;
                View view = ((io.flutter.plugin.platform.D_2) this.owner).b;
                io.flutter.plugin.platform.D_2 drawListener = (io.flutter.plugin.platform.D_2) this.payload;
                view.getViewTreeObserver().removeOnDrawListener(drawListener);
                ((DrawTracker) ((io.flutter.plugin.platform.D_2) this.owner).c).pending.clear();
                return;
            }
            // Stores owner into the box given as payload.
            case 15:
                ((ValueBox) this.payload).value = this.owner;
                return;
            case 16: {
                EngineSocket socket = (EngineSocket) this.owner;
                // Sends the payload string as a message packet.
                socket.sendPacket(new WirePacket((String) this.payload, "message"));
                return;
            }
            case 17: {
                TransportChannel channel = (TransportChannel) this.owner;
                ChannelState state = channel.readyState;
                ChannelState open = ChannelState.OPEN;
                // Writing is refused unless the channel is open.
                if (state != open) {
                    throw new RuntimeException("Transport not open");
                }
                channel.writePackets((WirePacket[]) this.payload);
                return;
            }
            // Re-emits the first event argument as responseHeaders.
            case 18:
                ((PollingRelay) this.owner).emitter.emit("responseHeaders", ((Object[]) this.payload)[0]);
                return;
            case 19: {
                Object[] objArr = (Object[]) this.payload;
                // The first argument becomes the cause only if it is an Exception; no arguments
                // give a null cause.
                Exception exc = objArr.length > 0 && (objArr[0] instanceof Exception) ? (Exception) objArr[0] : null;
                EventHub emitter = ((PollingRelay) this.owner).emitter;
                Logger logger = PollingTransport.LOGGER;
                emitter.emit("error", new TransportException("xhr poll error", exc));
                return;
            }
            case 20: {
                EventHub transport = (StreamTransport) ((SocketListener) this.owner).transport;
                Object[] args = new Object[1];
                // Wraps the received bytes in a message packet and emits it as a packet event.
                byte[] bytes = ((ByteSequence) this.payload).toByteArray();
                Logger logger = StreamTransport.LOGGER;
                Encoding encoding = PacketCodec.DEFAULT_ENCODING;
                args[0] = new WirePacket(bytes, "message");
                transport.emit("packet", args);
                return;
            }
            // Hands owner to the sink in payload.
            case 21:
                ((Sink) this.payload).accept(this.owner);
                return;
            case 22: {
                // Clears a conditional user property described by the bundle. It must run on the
                // worker thread after initialization, and the name must be non-empty.
                PropertyManager manager = (PropertyManager) this.owner;
                manager.checkOnWorkerThread();
                manager.checkInitialized();
                Bundle bundle = (Bundle) this.payload;
                String string = bundle.getString("name");
                Checks.notEmpty(string);
                MeasurementService service = (MeasurementService) manager.service;
                // With measurement disabled nothing is sent; only a notice is logged.
                if (!service.isEnabled()) {
                    MeasurementLog log = service.log;
                    MeasurementService.requireLog(log);
                    log.notices.write("Conditional property not cleared since app measurement is disabled");
                } else {
                    UserAttribute attribute = new UserAttribute(0L, null, string, "");
                    EventRecord event;
                    try {
                        EventFactory factory = service.eventFactory;
                        MeasurementService.requireFactory(factory);
                        bundle.getString("app_id");
                        event = factory.createEvent(bundle.getString("expired_event_name"), bundle.getBundle("expired_event_params"), "", bundle.getLong("creation_timestamp"), true);
                    } catch (IllegalArgumentException unused3) {
                        // If the expired event cannot be built, the clear is dropped silently.
                        return;
                    }
                    // The property is rebuilt from the bundle's fields with the expired event
                    // attached, then sent to the remote side.
                    ConditionalProperty property = new ConditionalProperty(bundle.getString("app_id"), "", attribute, bundle.getLong("creation_timestamp"), bundle.getBoolean("active"), bundle.getString("trigger_event_name"), null, bundle.getLong("trigger_timeout"), null, bundle.getLong("time_to_live"), event);
                    service.remote().clearConditionalProperty(property);
                }
                return;
            }
            // Applies the enabled flag in payload; the second argument is always true here.
            case 23:
                ((PropertyManager) this.owner).applyEnabled((Boolean) this.payload, true);
                return;
            default: {
                // Kind 24 queues the runnable on the connector, creating the list on first use,
                // then asks it to connect if needed. It must run on the connector's worker thread.
                ServiceConnector connector = (ServiceConnector) this.payload;
                connector.checkInitialized();
                Runnable runnable = (Runnable) this.owner;
                connector.worker().checkOnWorkerThread();
                if (connector.pendingTasks == null) connector.pendingTasks = new ArrayList<>();
                connector.pendingTasks.add(runnable);
                connector.connectIfNeeded();
                return;
            }
        }
    }

    @Override
    public String toString() {
        // Kind 11 shows the running runnable or, between runnables, the executor state; kind 0
        // lists its callback; other kinds use Object's form.
        int i = this.kind;
        if (i != 0) {
            if (i != 11) {
                return super.toString();
            }
            Runnable runnable = (Runnable) this.payload;
            if (runnable != null) {
                return "SequentialExecutorWorker{running=" + runnable + "}";
            }
            return "SequentialExecutorWorker{state=" + ((SerialExecutor) this.owner).state + "}";
        }
        ToStringBuilder helper = new ToStringBuilder(TaskRunner.class.getSimpleName());
        ProgressCallback callback = (ProgressCallback) this.owner;
        ValueHolder holder = new ValueHolder(0);
        ((ValueHolder) helper.tail).next = holder;
        helper.tail = holder;
        holder.value = callback;
        return helper.toString();
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any throwable, checked or not, is thrown as is.
        throw (T) thrown;
    }
}
