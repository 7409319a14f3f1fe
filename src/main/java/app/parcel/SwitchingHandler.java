/*
 * One class serves many callback interfaces: kind selects the branch inside methods that switch on
 * it, and target holds the object each branch casts and acts on, so an instance must be built with
 * the kind and target its caller's method expects. The work covers completing futures, answering
 * preview surface requests on the main thread, reporting profile installer results, swipe
 * dismissal, window insets handling, smoothing timed readings, throttled detector event logging
 * and a one-way binder call carrying ResponseData. Methods that do not switch on kind assume one
 * target type whatever the kind.
 */
package app.parcel;

import app.runtime.EventExecutor;
import app.runtime.Protocol;

import app.dispatch.DeferredTask;
import app.dispatch.FrameProcessor;
import app.dispatch.ObserverUpdateTask;
import app.dispatch.OutputSurface;

import license.DisplayMode;
import license.PreviewListener;
import license.Session;
import license.SessionStatus;
import license.StreamStateObserver;
import license.SurfaceViewSession;
import license.TextureViewSession;

import elretra.Checks;
import elretra.LogUtil;

import app.detector.DetectorOptionsBuilder;
import app.detector.LogEventTask;

import app.result.StableReading;

import app.jallaro.Reading;

import android.animation.Animator;
import android.content.Context;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.O_2;
import androidx.fragment.app.l_2;
import androidx.lifecycle.A_2;
import androidx.lifecycle.r_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.gms.internal.mlkit_vision_face_bundled.F7;
import com.google.android.gms.internal.mlkit_vision_face_bundled.Q4;
import com.google.android.gms.internal.mlkit_vision_face_bundled.R4;
import com.google.android.gms.internal.mlkit_vision_face_bundled.S4;
import com.google.android.gms.internal.mlkit_vision_face_bundled.T4;
import com.google.android.gms.internal.mlkit_vision_face_bundled.U4;
import com.google.android.gms.internal.mlkit_vision_face_bundled.V4;
import com.google.android.gms.internal.mlkit_vision_face_bundled.l5;
import com.google.android.gms.internal.mlkit_vision_face_bundled.m5;
import com.google.android.gms.internal.mlkit_vision_face_bundled.n5;
import com.google.android.gms.internal.mlkit_vision_face_bundled.w7;
import com.google.android.gms.internal.mlkit_vision_face_bundled.x7;
import com.google.android.gms.internal.mlkit_vision_face_bundled.z7;
import com.google.android.material.behavior.SwipeDismissBehavior;

import app.view.InsetsImpl;
import app.view.InsetsListener;
import androidx.core.view.ViewCompat;
import app.view.ViewRegistry;
import app.view.WindowInsetsState;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.access.ViewCommand;

import app.store.SessionStore;

import app.future.ObservableFuture;

import app.camera.PendingSurfaceRequest;
import app.camera.SurfaceRequestHandler;

import app.cameracore.CameraHandle;
import app.cameracore.ObserverAdapter;

import app.work.AsyncTransform;
import app.work.ChainedFuture;
import app.work.CombinedFuture;
import app.work.FutureUtil;
import app.work.ResultCallback;

import app.nodes.Diagnostics;

import app.tasks.MultiHolder;
import app.tasks.TaskRunnable;

import app.records.EventBuilder;

import app.completion.CompleterResolver;
import app.completion.ResultCompleter;

import app.async.SimpleTask;
import com.google.android.gms.tasks.OnSuccessListener;
import app.async.TaskSource;

import app.binder.ParcelHelper;
import androidx.core.os.CancellationSignal;
import androidx.core.content.ContextCompat;
import app.events.EventEnvelope;
import app.executors.SharedExecutor;
import androidx.arch.core.util.Function;
import app.layout.ChildLayoutParams;
import app.material.MaterialCallback;
import androidx.core.util.ObjectsCompat;
import app.profile.ProfileCallback;
import app.remote.RemoteInvocation;
import app.sheet.EdgeCallback;
import app.sheet.SheetDialog;
import app.threading.Threads;
import app.util.StringLookup;

public final class SwitchingHandler implements RemoteInvocation, CompleterResolver, AsyncTransform, ResultCallback, SurfaceRequestHandler, ProfileCallback, OnSuccessListener, ViewCommand, InsetsListener, MaterialCallback, CancellationSignal.OnCancelListener, A_2 {
    public final int kind;
    /**
     * Public and not final, so it may be set after construction; the (int, boolean) constructor
     * leaves it null.
     */
    public Object target;

    public SwitchingHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The boolean is ignored and target stays null.
     */
    public SwitchingHandler(int kind, boolean z) {
        this.kind = kind;
    }

    /**
     * The provider is ignored; the ResponseData stored as target is what accept sends over the
     * binder.
     */
    public SwitchingHandler(ModuleApi provider, ResponseData responseData) {
        this.kind = 0;
        this.target = responseData;
    }

    /**
     * Builds a kind 16 handler whose target is a nested kind 17 handler holding a z7 made from the
     * context; that nested handler has the shape logDetectorEvent expects.
     */
    public SwitchingHandler(Context context) {
        this.kind = 16;
        byte b = 2;
        // b2 is 2 | 1 = 3; each bit left clear would add a missing property name to the exception
        // message below.
        byte b2 = (byte) (b | 1);
        if (b2 == 3) {
            w7 helper = new w7();
            this.target = new SwitchingHandler(17, new z7(context, new Protocol(context), new x7(context, helper, 0)));
            return;
        }
        StringBuilder sb = new StringBuilder();
        if ((b2 & 1) == 0) {
            sb.append(" enableFirelog");
        }
        if ((b2 & 2) == 0) {
            sb.append(" firelogEventType");
        }
        throw new IllegalStateException("Missing required properties:".concat(sb.toString()));
    }

    /**
     * Seeds target by kind: 12 gets a nested kind 14 handler, which itself holds a SimpleTask,
     * matching what complete() unwraps; 23 gets the ArrayDeque used by addSample and medianValue;
     * any other kind gets an empty HashSet.
     */
    public SwitchingHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 12:
                this.target = new SwitchingHandler(14);
                return;
            case 14:
                this.target = new SimpleTask();
                return;
            case 23:
                this.target = new ArrayDeque<>();
                return;
            default:
                this.target = new HashSet<>();
                return;
        }
    }

    /**
     * The transform runs synchronously and its result is wrapped in an already completed future;
     * an exception from the transform escapes this call instead of failing the future.
     */
    @Override
    public final ObservableFuture apply(Object obj) {
        Function transform = (Function) this.target;
        return FutureUtil.immediate(transform.apply(obj));
    }

    @Override
    public final void onSuccess(Object obj) {
        // Kind 3 forwards the value to a completer, kind 6 routes an OutputSurface to a frame
        // processor, and any other kind finishes the task of a TaskSource held two targets deep.
        switch (this.kind) {
            case 3:
                ResultCompleter completer = (ResultCompleter) this.target;
                // If set itself throws, the same completer receives the throwable, so the failure
                // still reaches it.
                try {
                    completer.set(obj);
                    return;
                } catch (Throwable th) {
                    completer.setException(th);
                    return;
                }
            case 6:
                OutputSurface output = (OutputSurface) obj;
                // getClass() rejects a null output with NullPointerException.
                output.getClass();
                FrameProcessor processor = (FrameProcessor) ((Diagnostics) this.target).dispatcher;
                // Once the processor is released, the output is closed here rather than passed on;
                // otherwise runSafely receives a task for the processor plus a DeferredTask
                // holding the same output.
                if (processor.released.get()) {
                    output.close();
                    return;
                } else {
                    processor.runSafely(new TaskRunnable(processor, 1, output), new DeferredTask(0, output));
                    return;
                }
            default:
                ((TaskSource) ((SwitchingHandler) this.target).target).task.finish();
                return;
        }
    }

    @Override
    public final boolean perform(View view) {
        int rtl;
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        // The view is moved and hidden only when the behavior allows dismissing it, and that same
        // answer is returned.
        boolean canDismiss = swipeDismissBehavior.canSwipeDismissView(view);
        if (canDismiss) {
            WeakHashMap weakHashMap = ViewRegistry.registry;
            // rtl is 1 for right-to-left layout.
            if (ViewCompat.getLayoutDirection(view) != ViewCompat.LAYOUT_DIRECTION_RTL) {
                rtl = 0;
            } else {
                rtl = 1;
            }
            // The behavior's swipe direction has no public getter, so its default (any) is used.
            int swipeDirection = SwipeDismissBehavior.SWIPE_DIRECTION_ANY;
            // Moves the view out by its full width. The offset is positive for start-to-end in
            // left-to-right layout, for end-to-start in right-to-left layout, or for any other
            // direction; otherwise it is negative.
            view.offsetLeftAndRight((swipeDirection != SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END || rtl == 0) && (swipeDirection != SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START || rtl != 0) ? view.getWidth() : -view.getWidth());
            // With direction any, both tests in the offset hold, so a 300 px wide view shifts by
            // +300 in either layout direction and then becomes fully transparent.
            view.setAlpha(0.0f);
        }
        return canDismiss;
    }

    @Override
    public final void onResultReceived(int i, Serializable serializable) {
        String str;
        // Codes 1 to 8, 10 and 11 map to their result names; 9 and any other code log an empty
        // string.
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                str = "";
                break;
        }
        // Codes 6, 7 and 8 are logged as errors with the serializable cast to Throwable, so for
        // those codes it must be a Throwable or null; every code is then stored as the receiver's
        // result code.
        if (!(i == 6 || i == 7 || i == 8)) {
            Log.d("ProfileInstaller", str);
        } else {
            Log.e("ProfileInstaller", str, (Throwable) serializable);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(i);
    }

    @Override
    public final void onDiagnosticReceived() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public final Object attachCompleter(ResultCompleter completer) {
        // Kind 1 attaches to a ChainedFuture and any other kind to a CombinedFuture; checkState is
        // given whether result is still null, guarding a second attach, and the returned string
        // tags the future.
        switch (this.kind) {
            case 1:
                ChainedFuture chain = (ChainedFuture) this.target;
                Checks.checkState("The result can only set once!", chain.result == null);
                chain.result = completer;
                return "FutureChain[" + chain + "]";
            default:
                CombinedFuture combined = (CombinedFuture) this.target;
                Checks.checkState("The result can only set once!", combined.result == null);
                combined.result = completer;
                return "ListFuture[" + combined + "]";
        }
    }

    @Override
    public final void onCancel() {
        // Kind 24 ends the Animator target at once; any other kind calls a() on its target.
        switch (this.kind) {
            case 24:
                ((Animator) this.target).end();
                return;
            default:
                ((O_2) this.target).a();
                return;
        }
    }

    @Override
    public final void onSurfaceRequested(PendingSurfaceRequest request) {
        StreamStateObserver observer;
        // Off the main thread, the request is re-posted through a TaskRunnable to the main
        // executor of the session's context and this call returns, so everything below runs on the
        // main thread.
        if (!Threads.isMainThread()) {
            ContextCompat.getMainExecutor(((SessionStatus) this.target).getContext()).execute(new TaskRunnable(this, 5, request));
            return;
        }
        LogUtil.debug("PreviewView", "Surface requested by Preview.");
        CameraHandle camera = request.camera;
        ((SessionStatus) this.target).resolution = camera.getInfo();
        // The info listener runs on the main executor too, receiving this handler, the camera and
        // the request.
        request.setInfoListener(ContextCompat.getMainExecutor(((SessionStatus) this.target).getContext()), new PreviewListener(this, camera, request, 1));
        Session implementation = ((SessionStatus) this.target).implementation;
        DisplayMode options = ((SessionStatus) this.target).options;
        // The current implementation is kept only if it is a SurfaceViewSession and the request
        // does not need a texture view; otherwise a TextureViewSession or a SurfaceViewSession
        // replaces it.
        if (!(implementation instanceof SurfaceViewSession) || SessionStatus.needsTextureView(request, options)) {
            SessionStatus sessionStatus = (SessionStatus) this.target;
            if (SessionStatus.needsTextureView(request, sessionStatus.options)) {
                SessionStatus s = (SessionStatus) this.target;
                TextureViewSession textureSession = new TextureViewSession(s, s.orientation);
                implementation = textureSession;
                // A fresh texture session starts with reuse off and an empty pending reference.
                textureSession.reuse = false;
                textureSession.pending = new AtomicReference<>();
            } else {
                SessionStatus s = (SessionStatus) this.target;
                implementation = new SurfaceViewSession(s, s.orientation);
            }
            sessionStatus.implementation = implementation;
        }
        SessionStatus s = (SessionStatus) this.target;
        // Built after the implementation is settled, so the observer receives the implementation
        // that will serve this request.
        observer = new StreamStateObserver(camera.getInfo(), s.rotation, s.implementation);
        ((SessionStatus) this.target).latestInfo.set(observer);
        SessionStore store = camera.getStateObservable();
        Executor executor = ContextCompat.getMainExecutor(((SessionStatus) this.target).getContext());
        // Under the cache lock, an adapter already registered for this observer is marked
        // inactive, the new adapter replaces it, and both go to a shared update task, so the swap
        // is atomic for other code synchronizing on the cache.
        synchronized (store.cache) {
            ObserverAdapter previousListener = (ObserverAdapter) store.cache.get(observer);
            if (previousListener != null) {
                previousListener.active.set(false);
            }
            ObserverAdapter adapter = new ObserverAdapter(executor, observer);
            store.cache.put(observer, adapter);
            SharedExecutor.getInstance().execute(new ObserverUpdateTask(store, previousListener, adapter, 13));
        }
        ((SessionStatus) this.target).implementation.start(request, new PreviewListener(this, observer, camera));
        ((SessionStatus) this.target).getClass();
    }

    /**
     * Does nothing for a null owner or while the target's A0 is false. Otherwise the view from x()
     * must have no parent, or IllegalStateException is thrown; an unparented view becomes E0's
     * content view when E0 is non-null.
     */
    @Override
    public final void i(Object obj) {
        r_2 owner = (r_2) obj;
        if (owner != null) {
            l_2 fragment = (l_2) this.target;
            if (fragment.A0) {
                View view = fragment.x();
                if (view.getParent() == null) {
                    l_2 attached = (l_2) this.target;
                    if (attached.E0 != null) {
                        if (Log.isLoggable("FragmentManager", Log.DEBUG)) {
                            Log.d("FragmentManager", "DialogFragment " + this + " setting the content view on " + ((l_2) this.target).E0);
                        }
                        ((l_2) this.target).E0.setContentView(view);
                        return;
                    }
                    return;
                }
                throw new IllegalStateException("DialogFragment can not be attached to a container view");
            }
        }
    }

    @Override
    public final WindowInsetsState onApplyWindowInsets(View view, WindowInsetsState insets) {
        // Both branches return the insets unchanged; kind 20 updates a CoordinatorLayout and any
        // other kind rebinds a sheet dialog's edge callback.
        switch (this.kind) {
            case 20:
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
                // Nothing happens when the insets equal the last ones seen; ObjectsCompat.equals
                // also treats two nulls as equal.
                if (!ObjectsCompat.equals(coordinatorLayout.getLastWindowInsets(), insets)) {
                    boolean hasTopInset = false;
                    if (insets.topInset() > 0) {
                        hasTopInset = true;
                    }
                    // Drawing is skipped only with no top inset and no background; a 24 px top
                    // inset, for example, keeps the layout drawing.
                    coordinatorLayout.setWillNotDraw(!hasTopInset && coordinatorLayout.getBackground() == null);
                    InsetsImpl compat = insets.impl;
                    if (!compat.isConsumed()) {
                        int childCount = coordinatorLayout.getChildCount();
                        int i = 0;
                        while (true) {
                            if (i >= childCount) {
                                break;
                            }
                            View childAt = coordinatorLayout.getChildAt(i);
                            WeakHashMap weakHashMap = ViewRegistry.registry;
                            if (ViewCompat.getFitsSystemWindows(childAt) && ((ChildLayoutParams) childAt.getLayoutParams()).behavior != null && compat.isConsumed()) {
                                break;
                            }
                            i++;
                        }
                    }
                    coordinatorLayout.requestLayout();
                }
                return insets;
            default:
                SheetDialog dialog = (SheetDialog) this.target;
                EdgeCallback previous = dialog.edgeCallback;
                // The old callback is removed first so the behavior never holds two edge callbacks
                // for one dialog.
                if (previous != null) {
                    dialog.behavior.removeBottomSheetCallback(previous);
                }
                EdgeCallback callback = new EdgeCallback(dialog.container, insets);
                dialog.edgeCallback = callback;
                callback.setWindow(dialog.getWindow());
                dialog.behavior.addBottomSheetCallback(dialog.edgeCallback);
                return insets;
        }
    }

    // Keeps the last four readings; once they span at least 1800 ms and differ by at most 5,
    // returns their median together with the lowest quality seen.
    public final StableReading addSample(long timestamp, int value, int quality) {
        // A negative timestamp or a value of zero or less is ignored: the history is left as is
        // and null is returned.
        if (timestamp >= 0L && value > 0) {
            ArrayDeque deque = (ArrayDeque) this.target;
            Reading last = (Reading) deque.peekLast();
            if (last != null) {
                long lastTimestamp = last.timestamp;
                // A timestamp not later than the last one, or more than 2500 ms after it, restarts
                // the window; a last reading at 1000 and a new one at 3600 differ by 2600, so the
                // deque is cleared.
                if (timestamp <= lastTimestamp || timestamp - lastTimestamp > 2500L) {
                    deque.clear();
                }
            }
            // Starts at 100, the clamp ceiling, so the loop below lowers it to the worst quality
            // in the window.
            int minQuality = 100;
            // Quality is clamped to 0..100, so 130 is stored as 100 and -5 as 0.
            deque.addLast(new Reading(timestamp, value, Math.max(0, Math.min(100, quality))));
            while (deque.size() > 4) {
                deque.removeFirst();
            }
            // Timestamps 0, 600, 1200 and 1800 span exactly 1800 ms and qualify; a span of 1799
            // returns null and waits for more samples.
            if (deque.size() >= 4 && ((Reading) deque.peekLast()).timestamp - ((Reading) deque.peekFirst()).timestamp >= 1800L) {
                ArrayList list = new ArrayList<>();
                int minValue = Integer.MAX_VALUE;
                int maxValue = Integer.MIN_VALUE;
                for (Reading reading : (ArrayDeque<Reading>) deque) {
                    list.add(Integer.valueOf(reading.value));
                    int readingValue = reading.value;
                    minValue = Math.min(minValue, readingValue);
                    maxValue = Math.max(maxValue, readingValue);
                    minQuality = Math.min(minQuality, reading.quality);
                }
                // Values 70, 72, 76 and 71 spread by 6 and return null; the window is kept, so it
                // can still qualify once the older readings drop out.
                if (maxValue - minValue > 5) {
                    return null;
                }
                Collections.sort(list);
                int middle = list.size() / 2;
                int median;
                // With four readings, middle is 2 and the two centre values are averaged: sorted
                // 70, 71, 72, 74 give 71.5, which Math.round makes 72.
                if (list.size() % 2 == 0) {
                    int lower = (Integer) list.get(middle - 1);
                    median = Math.round((((Integer) list.get(middle)).intValue() + lower) / 2.0F);
                } else {
                    median = (Integer) list.get(middle);
                }
                StableReading result = new StableReading();
                result.value = median;
                result.quality = minQuality;
                return result;
            }
        }
        return null;
    }

    @Override
    public final void onFailure(Throwable th) {
        // Kind 3 fails the completer with the throwable; any other kind only logs a warning.
        switch (this.kind) {
            case 3:
                ((ResultCompleter) this.target).setException(th);
                return;
            default:
                LogUtil.warn("SurfaceProcessorNode", "Downstream node failed to provide Surface.", th);
                return;
        }
    }

    /**
     * The target must be a handler whose own target is a SimpleTask, as the kind 12 constructor
     * builds; the task's result is set to null.
     */
    public final void complete() {
        ((SimpleTask) ((SwitchingHandler) this.target).target).setResult(null);
    }

    public final void notifyFragments() {
        ((androidx.fragment.app.r_2) this.target).H.H();
    }

    public final int medianValue() {
        ArrayDeque deque = (ArrayDeque) this.target;
        // An empty deque yields 0.
        if (deque.isEmpty()) {
            return 0;
        }
        ArrayList list = new ArrayList<>();
        for (Reading reading : (ArrayDeque<Reading>) deque) {
            list.add(Integer.valueOf(reading.value));
        }
        Collections.sort(list);
        // Unlike addSample, an even count takes the upper middle without averaging: 70, 71, 72, 74
        // give 72, and 71, 72, 74 give 72 as well.
        return (Integer) list.get(list.size() / 2);
    }

    // Logs the event at most once every 30 seconds per event name
    public final void logDetectorEvent(F7 options, n5 eventName, m5 result) {
        DetectorOptionsBuilder builder = new DetectorOptionsBuilder();
        // A value of 2 in each option field selects the enabled or accurate constant; any other
        // value selects the disabled or fast one.
        if (options.G == 2) {
            builder.classificationMode = R4.ALL_CLASSIFICATIONS;
        } else {
            builder.classificationMode = R4.NO_CLASSIFICATIONS;
        }
        if (options.F == 2) {
            builder.landmarkMode = T4.ALL_LANDMARKS;
        } else {
            builder.landmarkMode = T4.NO_LANDMARKS;
        }
        if (options.H == 2) {
            builder.contourMode = S4.ALL_CONTOURS;
        } else {
            builder.contourMode = S4.NO_CONTOURS;
        }
        if (options.E == 2) {
            builder.performanceMode = U4.ACCURATE;
        } else {
            builder.performanceMode = U4.FAST;
        }
        builder.minFaceSize = options.J;
        builder.trackingEnabled = options.I;
        V4 detectorOptions = new V4(builder);
        // 1 marks the create event and 0 any other, and is passed to the EventEnvelope.
        int isCreateEvent = eventName == n5.OPTIONAL_MODULE_FACE_DETECTION_CREATE ? 1 : 0;
        l5 type = l5.TYPE_THICK;
        z7 logger = (z7) this.target;
        HashMap lastLogged = logger.i;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // The timestamp is stored before the event is built; a last log at 10,000 ms and now
        // 35,000 ms differ by 25,000, under 30,000, so nothing is logged.
        if (lastLogged.get(eventName) == null || elapsedRealtime - (Long) lastLogged.get(eventName) > TimeUnit.SECONDS.toMillis(30L)) {
            lastLogged.put(eventName, elapsedRealtime);
            EventBuilder event = new EventBuilder();
            event.type = type;
            MultiHolder holder = new MultiHolder(18, false);
            holder.first = detectorOptions;
            holder.second = result;
            event.payload = new Q4(holder);
            EventEnvelope envelope = new EventEnvelope(event, isCreateEvent);
            SimpleTask valueTask = logger.e_2;
            // The logger's e_2 task supplies the value when it has succeeded; otherwise
            // StringLookup resolves it from the logger's g.
            String value = valueTask.isSuccessful() ? (String) valueTask.getResult() : StringLookup.shared.resolve(logger.g);
            // The LogEventTask runs on EventExecutor rather than on the calling thread.
            EventExecutor.INSTANCE.execute(new LogEventTask(logger, envelope, eventName, value, 1));
        }
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // The target must be the ResponseData from the (ModuleApi, ResponseData) constructor.
        com.google.android.gms.common.internal.a_2 client = (ModuleClient) obj;
        TaskSource source = (TaskSource) obj2;
        ResultForwarder forwarder = new ResultForwarder(source);
        BinderProxy proxy = (BinderProxy) client.q();
        ResponseData responseData = (ResponseData) this.target;
        Parcel parcel = Parcel.obtain();
        // The write order forms the transaction layout: interface token, the forwarder binder, a 1
        // marking the parcelable as present, the ResponseData, then a null binder, all sent one
        // way with code 2.
        parcel.writeInterfaceToken(proxy.descriptor);
        ParcelHelper.writeStrongInterface(parcel, forwarder);
        parcel.writeInt(1);
        responseData.writeToParcel(parcel, 0);
        parcel.writeStrongBinder(null);
        proxy.transactOneway(parcel, 2);
    }
}
