/*
 * Activates a license key by posting the key, app id, installation id and app version as JSON to
 * the client's base URL plus /license/activate, and reports the outcome through the client's
 * handler. A 2xx reply with success true and a non-empty token and license id stores the
 * activation in the entitlement repository and posts a success callback; a success reply lacking
 * either posts a deferred task. Any other reply posts an error carrying the server's code and
 * message, and any exception posts a transport error. The connection is disconnected in a finally
 * block, so it is released on every path once opened.
 */
package app.support;

import app.dispatch.DeferredTask;
import app.dispatch.ErrorNotifier;

import errors.TransportErrorNotifier;

import license.CallbackRunnable;

import app.license.LicenseErrorPresenter;

import entitlement.EntitlementRepository;

import com.solmero.heartrate.PulseTraceApp;

import net.Diagnostics;

import android.content.Context;
import android.os.Handler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Sends the license activation request and posts the outcome through the client's handler.
 */
public final class LicenseActivator implements Runnable {
    /**
     * Supplies both the base URL and the handler that every result is posted to.
     */
    public final Diagnostics client;
    public final String licenseKey;
    public final String appId;
    public final String installationId;
    public final LicenseErrorPresenter callback;
    public final Context context;

    public LicenseActivator(Diagnostics client, String licenseKey, String appId, String installationId, LicenseErrorPresenter callback, Context context) {
        this.client = client;
        this.licenseKey = licenseKey;
        this.appId = appId;
        this.installationId = installationId;
        this.callback = callback;
        this.context = context;
    }

    /**
     * The network work happens on whichever thread calls run; the callback is reached only through
     * handler.post, so results arrive on the handler's thread.
     */
    @Override
    public final void run() {
        Diagnostics diagnostics = this.client;
        String licenseKey = this.licenseKey;
        String appId = this.appId;
        String installationId = this.installationId;
        LicenseErrorPresenter licenseErrorPresenter = this.callback;
        Context context = this.context;
        Handler handler = (Handler) diagnostics.handler;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL((String) diagnostics.baseUrl + "/license/activate").openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            // A connect longer than 10 s or a read longer than 15 s throws, which the catch below
            // turns into a transport error post.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            JSONObject request = new JSONObject();
            request.put("license_key", licenseKey);
            request.put("app_id", appId);
            request.put("installation_id", installationId);
            request.put("app_version", "7.1.2");
            byte[] bytes = request.toString().getBytes(StandardCharsets.UTF_8);
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(bytes);
            }
            int responseCode = connection.getResponseCode();
            // Non-2xx replies carry their body on the error stream; a null body is parsed as an
            // empty object, so the error branch still runs with its default code and message.
            String body = Diagnostics.readAll((responseCode < 200 || responseCode >= 300) ? connection.getErrorStream() : connection.getInputStream());
            JSONObject response = new JSONObject(body == null ? "{}" : body);
            // A 200 with success false, or a 409 with any body, goes to the error branch below.
            if (responseCode >= 200 && responseCode < 300 && response.optBoolean("success", false)) {
                String tier = response.optString("tier", "lifetime");
                String product = response.optString("product", "pulsetrace_premium");
                // Missing fields fall back to defaults, so a reply without tier reports lifetime;
                // a missing license id stays empty and blocks saving below.
                String maskedKey = response.optString("license_key_masked", "EXMP-PLS-****-****");
                String licenseId = response.optString("license_id", "");
                long expiresAt = response.optLong("expires_at", 0L);
                String signature = response.optString("signature", "");
                // An activation only counts when the server returned both a token and a license id
                if (!response.optString("token", "").isEmpty() && !licenseId.isEmpty()) {
                    Context applicationContext = context.getApplicationContext();
                    // Uses the application's shared repository when the application context is the
                    // app class, otherwise a new repository over the same context.
                    EntitlementRepository entitlementRepository = applicationContext instanceof PulseTraceApp ? ((PulseTraceApp) applicationContext).getEntitlementRepository() : new EntitlementRepository(applicationContext);
                    // Saving happens before the success post, so the stored activation is already
                    // in place when the callback runs.
                    entitlementRepository.saveActivation(licenseId, maskedKey, tier, product, expiresAt, signature);
                    handler.post(new CallbackRunnable(licenseErrorPresenter, tier, product, maskedKey, 2));
                    return;
                }
                handler.post(new DeferredTask(16, licenseErrorPresenter));
                return;
            }
            JSONObject error = response.optJSONObject("error");
            // With an error object, its code and message are used, each with its own default;
            // without one, the code is ACTIVATION_FAILED and the message comes from a top-level
            // message field or falls back to an invalid-key text.
            String code = error != null ? error.optString("code", "ACTIVATION_FAILED") : "ACTIVATION_FAILED";
            String message = error != null ? error.optString("message", "Activation failed.") : response.optString("message", "Invalid activation key.");
            handler.post(new ErrorNotifier(licenseErrorPresenter, code, message, 8));
        } catch (Exception e) {
            // Network, timeout and JSON parsing failures are all caught here and reported as a
            // transport error instead of escaping run.
            handler.post(new TransportErrorNotifier(licenseErrorPresenter, 9, e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
