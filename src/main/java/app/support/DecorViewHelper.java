/*
 * Adapts many interfaces through one class: each constructor sets a numeric kind and stores a
 * wrapped delegate, often choosing an implementation by API level, and each interface method casts
 * wrapped to the type it expects. Kind 0 wraps the preferences that hold a free-use allowance,
 * which starts at 10 and is read and spent under this instance's lock. Other methods forward
 * content-info builder calls, route menu and cascading-popup callbacks, hide the soft keyboard or
 * restore focus, report camera zoom limits, handle capture-session open failures, and run
 * event-store cleanup or rescheduling. sendRequest posts a gzipped JSON batch and turns the
 * outcome into a status result. A method used on a helper whose delegate has a different type
 * fails with ClassCastException, so callers must pair methods with the matching kind.
 */
package app.support;

import logging.Checks;
import logging.Logger;
import logging.TransportLog;

import hover.SubmenuOpenTask;

import com.solmero.heartrate.PulseTraceApp;

import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;

import menu.CascadeEntry;
import menu.CascadingPopup;
import menu.MenuCallback;
import menu.MenuEntry;
import menu.MenuModel;
import menu.SessionUpdate;
import menu.SubMenuModel;

import widget.ContentListener;
import widget.Listener;
import widget.MenuPresenter;

import viewcompat.ContentBuilder;
import viewcompat.ContentDelegate;
import viewcompat.ContentPayload;
import viewcompat.InsetsControllerApi30;
import viewcompat.InsetsControllerLegacy;
import viewcompat.SoftInputController;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import session.Session;
import session.SessionStatus;

import eventstore.ContextReader;
import eventstore.Protocol;
import eventstore.SqlEventStore;
import eventstore.StoreConfig;

import camera.CameraSessionCompat;
import camera.CaptureSession;
import camera.MessageCode;
import camera.SessionCallback;

import cameracompat.CameraDeviceCompat;
import cameracompat.CameraDeviceCompatApi28;
import cameracompat.HandlerExecutor;
import cameracompat.SessionStage;
import cameracompat.SessionStore;

import dynamicrange.DynamicRangeDefault;
import dynamicrange.DynamicRangeProfileWrapper;

import app.health.data.Lerp;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import provision.ValueHolder;

import guard.ResultCallback;

import backend.BackendClient;
import backend.BackendRequest;

import capture.CaptureFailure;

import com.google.android.datatransport.runtime.time.UptimeClock;

import content.ContentInfoHelper;

import encoders.EncodingException;

import encoding.EncoderHolder;

import inject.InstanceProvider;

import json.JsonEncoderConfig;
import json.JsonWriterContext;

import keyboard.KeyboardTask;

import payload.BackendResponse;
import payload.BatchRequest;

import scheduling.RescheduleTask;

import com.google.android.datatransport.runtime.time.WallTimeClock;

import transport.BackendContext;

public class DecorViewHelper implements Listener, MenuCallback, SessionUpdate, ContentListener, ContentDelegate, ContentBuilder, ValueHolder, ResultCallback, SynchronizationGuard.CriticalSection, SessionCallback {

    /**
     * Tag set by the constructor that says what wrapped holds; toString and execute switch on it,
     * with 11 meaning a content info and 19 an event-store cleanup.
     */
    public final int kind;
    /**
     * Delegate that every interface method casts and forwards to; its runtime type must match the
     * method called.
     */
    public final Object wrapped;

    /**
     * Generic constructor for kinds without a dedicated one, such as 12 for a bare view and 29 for
     * dynamic range profiles.
     */
    public DecorViewHelper(int kind, Object wrapped) {
        this.kind = kind;
        this.wrapped = wrapped;
    }

    /**
     * Kind 0: keeps the allowance preferences as the delegate and seeds remaining_uses with 10
     * only when the key is absent, so a fresh install starts with ten uses and later constructions
     * keep the stored count.
     */
    public DecorViewHelper(Context context) {
        this.kind = 0;
        SharedPreferences prefs = context.getSharedPreferences("arbh_monetization_allowance", 0);
        this.wrapped = prefs;
        if (!prefs.contains("remaining_uses")) {
            // commit writes synchronously, so the seed is stored before any later read in
            // getRemainingUses.
            prefs.edit().putInt("remaining_uses", 10).commit();
        }
    }

    /**
     * Kind 24: from API 28 the session is wrapped with a null second argument; older levels adapt
     * the handler into an executor for the compat wrapper.
     */
    public DecorViewHelper(CameraCaptureSession cameraCaptureSession, Handler handler) {
        this.kind = 24;
        Object wrapped;
        if (Build.VERSION.SDK_INT >= 28) {
            wrapped = new SessionStage(cameraCaptureSession, null);
        } else {
            wrapped = new CameraSessionCompat(cameraCaptureSession, new HandlerExecutor(handler));
        }
        this.wrapped = wrapped;
    }

    /**
     * Kind 13: from API 30 a SoftInputController is built and also given the view as its target;
     * older levels use a kind 12 helper that wraps the view itself, which is the delegate type
     * hideKeyboard and restoreFocus cast to.
     */
    public DecorViewHelper(View rootView) {
        this.kind = 13;
        if (Build.VERSION.SDK_INT >= 30) {
            SoftInputController controller = new SoftInputController(12, rootView);
            controller.target = rootView;
            this.wrapped = controller;
        } else {
            this.wrapped = new DecorViewHelper(12, rootView);
        }
    }

    public boolean handleCommand(int viewId, int action, Bundle bundle) {
        return false;
    }

    /**
     * Kind 26: on API 28 and newer requireNonNull rejects a null camera device at once; older
     * levels wrap the device with an executor built from the handler.
     */
    public DecorViewHelper(CameraDevice cameraDevice, Handler handler) {
        this.kind = 26;
        Object wrapped;
        if (Build.VERSION.SDK_INT >= 28) {
            wrapped = new CameraDeviceCompatApi28(Objects.requireNonNull(cameraDevice), null);
        } else {
            wrapped = new CameraDeviceCompat(cameraDevice, new HandlerExecutor(handler));
        }
        this.wrapped = wrapped;
    }

    /**
     * Kind 14: a kind 13 keyboard helper is built first and passed to either insets controller
     * variant; from API 30 the window's own insets controller is wrapped and the window is
     * recorded on it.
     */
    public DecorViewHelper(Window window, View view) {
        DecorViewHelper keyboardHelper = new DecorViewHelper(view);
        this.kind = 14;
        boolean api30 = Build.VERSION.SDK_INT >= 30;
        if (api30) {
            InsetsControllerApi30 insetsController = new InsetsControllerApi30(window.getInsetsController(), keyboardHelper);
            insetsController.window = window;
            this.wrapped = insetsController;
        } else {
            this.wrapped = new InsetsControllerLegacy(window, keyboardHelper);
        }
    }

    /**
     * Kind 15: the new session receives this helper itself as its argument.
     */
    public DecorViewHelper() {
        this.kind = 15;
        this.wrapped = new Session(this);
    }

    /**
     * Kind 11: the getClass call throws NullPointerException straight away when the content info
     * is null.
     */
    public DecorViewHelper(ContentInfo wrapped) {
        this.kind = 11;
        wrapped.getClass();
        this.wrapped = wrapped;
    }

    /**
     * Kind 10: wraps a content-info builder for the clip and source; setFlags, setExtras,
     * setLinkUri and build operate on it.
     */
    public DecorViewHelper(ClipData clip, int source) {
        this.kind = 10;
        this.wrapped = ContentInfoHelper.newBuilder(clip, source);
    }

    /**
     * Returns a kind 29 helper around the camera's dynamic range profiles when API 33 or newer
     * reports them; below API 33, or when the characteristic is absent, the shared default is
     * returned.
     */
    public static DecorViewHelper fromCharacteristics(SessionStore sessionStore) {
        DecorViewHelper ranges = null;
        if (Build.VERSION.SDK_INT >= 33) {
            DynamicRangeProfiles dynamicRangeProfiles = (DynamicRangeProfiles) sessionStore.get(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES);
            if (dynamicRangeProfiles != null) {
                Checks.check("DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher.", Build.VERSION.SDK_INT >= 33);
                ranges = new DecorViewHelper(29, new DynamicRangeProfileWrapper(dynamicRangeProfiles));
            }
        }
        if (ranges == null) ranges = DynamicRangeDefault.DEFAULT;
        return ranges;
    }

    public SessionStatus findNone(int viewId) {
        return null;
    }

    /**
     * Clamps the stored count to the range 0 to 10: a missing key reads as 10, a stored 15 reads
     * as 10 and a stored -2 reads as 0. Valid only on a kind 0 helper.
     */
    public synchronized int getRemainingUses() {
        SharedPreferences prefs = (SharedPreferences) this.wrapped;
        return Math.max(0, Math.min(10, prefs.getInt("remaining_uses", 10)));
    }

    /**
     * Spends one free use; the count never goes below 0.
     */
    public synchronized void spendUse() {
        SharedPreferences prefs = (SharedPreferences) this.wrapped;
        // Decrements from the clamped value: a stored 3 becomes 2 and a stored 0 stays 0. Both
        // methods lock this instance, so two concurrent spends on the same helper cannot both read
        // 3.
        prefs.edit().putInt("remaining_uses", Math.max(0, getRemainingUses() - 1)).commit();
    }

    /**
     * The uses left, and whether an activation stored by the licence job unlocks the app.
     */
    public AppStatus getStatus() {
        // Combines the local allowance with the app-wide entitlement flag; AppStatus treats the
        // app as exhausted only when no activation is active and the count is 0.
        return new AppStatus(getRemainingUses(), PulseTraceApp.instance.getEntitlementRepository().isActive());
    }

    /**
     * Hides the soft keyboard for the wrapped view's window; a null view is ignored.
     */
    public void hideKeyboard() {
        View view = (View) this.wrapped;
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A view that edits text, or is in edit mode, takes focus itself; otherwise the root's current
     * focus is used, then the content view as a fallback. The keyboard task is posted only when
     * that view has window focus, and posting defers it to the view's message queue.
     */
    public void restoreFocus() {
        View view = (View) this.wrapped;
        if (view == null) {
            return;
        }
        View focused;
        // The double negation is true when the view is in edit mode or reports itself as a text
        // editor.
        if (!(!view.isInEditMode() && !view.onCheckIsTextEditor())) {
            view.requestFocus();
            focused = view;
        } else {
            focused = view.getRootView().findFocus();
        }
        if (focused == null) {
            focused = view.getRootView().findViewById(android.R.id.content);
        }
        if (focused != null && focused.hasWindowFocus()) {
            focused.post(new KeyboardTask(focused, 1));
        }
    }

    /**
     * Closing a submenu also closes the whole menu tree from its root, with false passed to close;
     * the presenter's callback, if set, is then told about the menu that closed.
     */
    @Override
    public void onCloseMenu(MenuModel menu, boolean allMenusAreClosing) {
        if (menu instanceof SubMenuModel) {
            ((SubMenuModel) menu).parent.getRoot().close(false);
        }
        MenuCallback callback = ((MenuPresenter) this.wrapped).callback;
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        Void v = (Void) obj;
    }

    @Override
    public void onCaptureCompleted(TotalCaptureResult totalCaptureResult) {
    }

    @Override
    public void onCaptureFailed(CaptureFailure failure) {
    }

    @Override
    public void onMenuModeChange(MenuModel menu) {
        // ActionMenuView keeps its menu builder callback private, with no public getter, so there
        // is no callback to tell here.
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) this.wrapped).getClip();
    }

    /**
     * Cancels every pending popup task, finds the hovered menu among the showing cascade entries,
     * and schedules a submenu open 200 ms later under that menu as token. A menu not found leaves
     * index at -1 and schedules nothing. With three entries and the hover on entry 1, entry 2 is
     * passed as the next entry; hovering the last entry passes null.
     */
    @Override
    public void onItemHoverEnter(MenuModel menu, MenuEntry item) {
        CascadingPopup popup = (CascadingPopup) this.wrapped;
        popup.handler.removeCallbacksAndMessages(null);
        ArrayList<CascadeEntry> showing = popup.showing;
        int size = showing.size();
        int index = 0;
        while (true) {
            if (index < size) {
                if (menu == showing.get(index).menu) {
                    break;
                } else {
                    index++;
                }
            } else {
                index = -1;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        int next = index + 1;
        CascadeEntry nextEntry = next < showing.size() ? showing.get(next) : null;
        SubmenuOpenTask openTask = new SubmenuOpenTask(this, nextEntry, item, menu);
        // The time uses uptimeMillis because postAtTime measures against the uptime clock.
        long runAt = SystemClock.uptimeMillis() + 200L;
        // The menu is the message token, which is what lets onItemHoverExit remove this task by
        // menu.
        popup.handler.postAtTime(openTask, menu, runAt);
    }

    /**
     * Builds a new SQL event store on each call, from fresh wall and uptime clocks, the default
     * config and the protocol taken from the wrapped provider.
     */
    @Override
    public Object get() {
        WallTimeClock wallClock = new WallTimeClock();
        UptimeClock uptimeClock = new UptimeClock();
        StoreConfig storeConfig = StoreConfig.DEFAULT;
        Object protocol = ((InstanceProvider) this.wrapped).get();
        return new SqlEventStore(wallClock, uptimeClock, storeConfig, (Protocol) protocol);
    }

    /**
     * Returns false for the presenter's own root menu. For any other menu, the cast and the
     * getClass call fail at once on a non-submenu or a null item, and then the presenter's
     * callback decides; with no callback the result is false.
     */
    @Override
    public boolean onOpenSubMenu(MenuModel menu) {
        MenuPresenter presenter = (MenuPresenter) this.wrapped;
        if (menu == presenter.menu) {
            return false;
        }
        ((SubMenuModel) menu).item.getClass();
        presenter.getClass();
        MenuCallback callback = presenter.callback;
        if (callback != null) {
            return callback.onOpenSubMenu(menu);
        }
        return false;
    }

    /**
     * Finishes the kind 10 builder and wraps the finished content info in a new kind 11 helper
     * inside the payload.
     */
    @Override
    public ContentPayload build() {
        ContentInfo build = ((ContentInfo.Builder) this.wrapped).build();
        return new ContentPayload(new DecorViewHelper(build));
    }

    /**
     * Removes only the callbacks whose token is this menu, which includes the delayed submenu open
     * scheduled on hover enter.
     */
    @Override
    public void onItemHoverExit(MenuModel menu, MenuEntry item) {
        ((CascadingPopup) this.wrapped).handler.removeCallbacksAndMessages(menu);
    }

    /**
     * Kind 11 accessors read straight from the wrapped content info.
     */
    @Override
    public int getFlags() {
        return ((ContentInfo) this.wrapped).getFlags();
    }

    /**
     * Under the session's lock the opener is stopped first, for any state. Only states whose index
     * is 3, 5 or 6 go further, and then only a failure that is not a CancellationException is
     * logged and releases the session; a cancellation is neither logged nor released.
     */
    @Override
    public void onFailure(Throwable throwable) {
        synchronized (((CaptureSession) this.wrapped).lock) {
            ((CaptureSession) this.wrapped).opener.delegate.stop();
            int stateIndex = MessageCode.toIndex(((CaptureSession) this.wrapped).state);
            if (stateIndex == 3 || stateIndex == 5 || stateIndex == 6) {
                if (!(throwable instanceof CancellationException)) {
                    Logger.error("CaptureSession", "Opening session with fail ".concat(MessageCode.describe(((CaptureSession) this.wrapped).state)), throwable);
                    ((CaptureSession) this.wrapped).release();
                }
            }
        }
    }

    @Override
    public ContentInfo unwrap() {
        return (ContentInfo) this.wrapped;
    }

    @Override
    public void setStyle(int style) {
    }

    @Override
    public void setExtras(Bundle extras) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) this.wrapped, extras);
    }

    @Override
    public void setVisibility(int visibility) {
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) this.wrapped, linkUri);
    }

    @Override
    public int getSource() {
        return ((ContentInfo) this.wrapped).getSource();
    }

    /**
     * Fixed at 1.0, the same floor that getMaxZoom clamps to.
     */
    @Override
    public float getMinZoom() {
        return 1.0f;
    }

    @Override
    public boolean onMenuItemClick(MenuModel menu, MenuItem menuItem) {
        // ActionMenuView keeps its item click listener private, with no public getter, so there is
        // no listener to ask here.
        return false;
    }

    /**
     * Only kind 11 gets a descriptive string; every other kind uses the Object default.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 11:
                return "ContentInfoCompat{" + ((ContentInfo) this.wrapped) + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Runs as a synchronization-guard critical section: kind 19 prunes old events, and any other
     * kind treats wrapped as a reschedule task.
     */
    @Override
    public Object execute() {
        switch (this.kind) {
            case 19: {
                // Drops events older than the store's configured maximum age
                SqlEventStore store = (SqlEventStore) this.wrapped;
                // With a wall time of 1,000,000 ms and a maximum age of 600,000 ms, the cutoff is
                // 400,000, so events stamped before 400,000 are deleted.
                long cutoff = store.wallClock.getTime() - store.config.maxEventAge;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                try {
                    // The number of deleted rows becomes the section's result; endTransaction in
                    // the finally block commits only if setTransactionSuccessful was reached, and
                    // otherwise rolls back.
                    int deleted = database.delete("events", "timestamp_ms < ?", new String[]{String.valueOf(cutoff)});
                    database.setTransactionSuccessful();
                    return deleted;
                } finally {
                    database.endTransaction();
                }
            }
            default: {
                // Reschedules every backend context that still has pending events
                RescheduleTask task = (RescheduleTask) this.wrapped;
                SqlEventStore store = (SqlEventStore) task.store;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                List<BackendContext> backendContexts;
                try {
                    // The join with distinct yields one row per context that has at least one
                    // event, so a context with many events is scheduled once and a context with
                    // none is skipped.
                    backendContexts = (List<BackendContext>) SqlEventStore.readCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), ContextReader.INSTANCE);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Scheduling starts only after the read transaction has ended, with attempt number
                // 1 and false passed for every context.
                for (BackendContext backendContext : backendContexts) {
                    task.scheduler.schedule(backendContext, 1, false);
                }
                return null;
            }
        }
    }

    /**
     * A missing characteristic or a value below 1 is reported as 1, so a reported 0.5 becomes 1.0
     * and the maximum is never below getMinZoom.
     */
    @Override
    public float getMaxZoom() {
        Float maxZoom = (Float) ((SessionStore) this.wrapped).get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        if (maxZoom == null) {
            return 1.0f;
        }
        return maxZoom < 1.0f ? 1.0f : maxZoom;
    }

    @Override
    public void reset() {
    }

    @Override
    public void setFlags(int flags) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) this.wrapped, flags);
    }

    /**
     * Posts the encoded batch and returns a result made of status code, redirect URL and wait
     * hint.
     */
    public androidx.health.platform.client.proto.d_2 sendRequest(Object backendRequest) throws IOException {
        BackendRequest request = (BackendRequest) backendRequest;
        BackendClient config = (BackendClient) this.wrapped;
        TransportLog.debug("CctTransportBackend", "Making request to: %s", request.url);
        HttpURLConnection urlConnection = (HttpURLConnection) request.url.openConnection();
        // Connect timeout is fixed at 30 s; the read timeout comes from the client config.
        urlConnection.setConnectTimeout(30000);
        urlConnection.setReadTimeout(config.readTimeout);
        urlConnection.setDoOutput(true);
        // Redirects are not followed; 301, 302 and 307 come back with their Location header as a
        // URL.
        urlConnection.setInstanceFollowRedirects(false);
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("User-Agent", "datatransport/2.3.3 android/");
        urlConnection.setRequestProperty("Content-Encoding", "gzip");
        urlConnection.setRequestProperty("Content-Type", "application/json");
        urlConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = request.apiKey;
        // The API key header is sent only when the request carries a key.
        if (apiKey != null) {
            urlConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // try-with-resources closes resources in reverse order, so the gzip stream is closed, and
        // its trailer written, before the underlying connection stream and before the response
        // code is read.
        try (OutputStream urlConnectionOutputStream = urlConnection.getOutputStream();
             OutputStream gzipOutputStream = new GZIPOutputStream(urlConnectionOutputStream)) {
            EncoderHolder encoderHolder = config.encoder;
            BatchRequest body = request.body;
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
            JsonEncoderConfig encoderConfig = (JsonEncoderConfig) encoderHolder.value;
            JsonWriterContext writerContext = new JsonWriterContext(bufferedWriter, encoderConfig.objectEncoders, encoderConfig.valueEncoders, encoderConfig.fallbackEncoder, encoderConfig.ignoreNullValues);
            writerContext.add(body);
            writerContext.finish();
            writerContext.writer.flush();
        } catch (ConnectException | UnknownHostException e) {
            Log.e("TransportRuntime.".concat("CctTransportBackend"), "Couldn't open connection, returning with 500", e);
            return new androidx.health.platform.client.proto.d_2(500, null, 0L);
        } catch (EncodingException | IOException e2) {
            Log.e("TransportRuntime.".concat("CctTransportBackend"), "Couldn't encode request, returning with 400", e2);
            return new androidx.health.platform.client.proto.d_2(400, null, 0L);
        }
        int responseCode = urlConnection.getResponseCode();
        Log.i("TransportRuntime.".concat("CctTransportBackend"), Lerp.concat("Status Code: ", responseCode));
        Log.i("TransportRuntime.".concat("CctTransportBackend"), "Content-Type: " + urlConnection.getHeaderField("Content-Type"));
        Log.i("TransportRuntime.".concat("CctTransportBackend"), "Content-Encoding: " + urlConnection.getHeaderField("Content-Encoding"));
        // A 404 is returned as 404 without reading the body; only a 200 parses the response,
        // unzipping it when the server declares gzip, to take nextRequestWaitMillis.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return new androidx.health.platform.client.proto.d_2(responseCode, null, 0L);
            }
            try (InputStream inputStream = urlConnection.getInputStream();
                 InputStream inputStream2 = "gzip".equals(urlConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                long nextRequestWaitMillis = BackendResponse.parse(new BufferedReader(new InputStreamReader(inputStream2))).nextRequestWaitMillis;
                return new androidx.health.platform.client.proto.d_2(responseCode, null, nextRequestWaitMillis);
            }
        } else {
            String headerField = urlConnection.getHeaderField("Location");
            return new androidx.health.platform.client.proto.d_2(responseCode, new URL(headerField), 0L);
        }
    }

    public SessionStatus findNoneAlt(int viewId) {
        return null;
    }
}
