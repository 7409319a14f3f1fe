/*
 * Drives the licence dialog reached from the upgrade screen against local HTTP servers, checking
 * what the user sees and what the entitlement repository keeps. The base URL goes into the
 * settings preferences and the free uses are set to 0 before MainActivity starts, so the measure
 * button opens the upgrade dialog, whose licence link opens the ActivationDialog. Servers are a
 * LicenseServerStandIn that records each request, a port with nothing listening, or a JDK
 * HttpServer returning one fixed body. Requests finish off the main thread, so await idles the
 * main looper until a condition holds or ten seconds pass.
 */
package com.solmero.heartrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import elretra.AppContainer;
import entitlement.EntitlementRepository;
import licenseserver.LicenseServerStandIn;
import ui.ActivationDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LicenseActivationTest {
    /**
     * Expected both as dialog text after activation and as a toast after restore when nothing
     * answers.
     */
    private static final String CONNECTION = "Couldn't reach the server. Check your connection and try again.";
    private LicenseServerStandIn standIn;
    private HttpServer own;

    @After
    public void stopServers() {
        if (standIn != null) standIn.stop();
        // stop(0) closes at once without waiting for open exchanges.
        if (own != null) own.stop(0);
    }

    @Test
    public void keyAndOrderIdFromUpgradeScreenReachStandInAndRefusalShows() throws Exception {
        standIn = new LicenseServerStandIn(0);
        ActivationDialog dialog = openFromUpgradeScreen(standIn.baseUrl());

        activate(dialog, "ABCD-1234-EFGH");
        await(() -> visibleText(dialog, "This activation key is not valid."));
        // Each entry is the request path, a space, then the JSON body, so entry 0 is the
        // activation.
        assertTrue(standIn.requests.get(0).startsWith("/license/activate "));
        assertTrue(standIn.requests.get(0).contains("\"license_key\":\"ABCD-1234-EFGH\""));

        // The spaces around the order ID are trimmed before sending, as the exact body expected
        // below shows.
        restore(dialog, " ORD-5551 ");
        // Restore failures appear as a toast, while activation failures appear as text in the
        // dialog.
        await(() -> "No purchase found for that ID. Double-check your receipt.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("/license/restore {\"order_id\":\"ORD-5551\"}", standIn.requests.get(1));
        // A refused key and a refused order leave the dialog open and nothing active.
        assertTrue(dialog.isShowing());
        assertFalse(repository().isActive());
    }

    @Test
    public void deadServerShowsConnectionMessage() throws Exception {
        int port;
        // Binding port 0 on loopback picks a free port. Closing the socket leaves nothing
        // listening there, so connections are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        ActivationDialog dialog = openFromUpgradeScreen("http://127.0.0.1:" + port);

        activate(dialog, "ABCD-1234-EFGH");
        await(() -> visibleText(dialog, CONNECTION));
        restore(dialog, "ORD-5551");
        await(() -> CONNECTION.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(repository().isActive());
    }

    @Test
    public void wellFormedActivationIsStored() throws Exception {
        // Every /license/ request gets this success body with a token and a license id.
        serve("{\"success\":true,\"token\":\"t-1\",\"license_id\":\"lic-7\",\"license_key_masked\":\"ABCD-****\",\"tier\":\"lifetime\"}");
        ActivationDialog dialog = openFromUpgradeScreen(ownUrl());

        activate(dialog, "ABCD-1234-EFGH");
        await(() -> repository().isActive());
        // The repository can turn active before the main thread has run the follow-up, so one more
        // idle lets the toast and the dismissal through.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pro activated", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The billing status from AppContainer also turns active, so activation reaches beyond the
        // repository.
        assertTrue(AppContainer.getInstance().getBilling().getStatus().active);
    }

    @Test
    public void wellFormedRestoreIsStored() throws Exception {
        // The restore answer carries the full key as well as the masked form that appears in the
        // toast.
        serve("{\"success\":true,\"token\":\"t-1\",\"license_id\":\"lic-7\",\"license_key\":\"ABCD-1234-EFGH\",\"license_key_masked\":\"ABCD-****\"}");
        ActivationDialog dialog = openFromUpgradeScreen(ownUrl());

        restore(dialog, "ORD-5551");
        await(() -> "Purchase found (ABCD-****). Pro restored.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(repository().isActive());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void malformedAnswerStoresNothingAndShowsServerError() throws Exception {
        // A success flag without token or license id is not an activation.
        serve("{\"success\":true,\"license_key_masked\":\"ABCD-****\"}");
        ActivationDialog dialog = openFromUpgradeScreen(ownUrl());

        activate(dialog, "ABCD-1234-EFGH");
        await(() -> visibleText(dialog, "Malformed activation response from server."));
        restore(dialog, "ORD-5551");
        // The same body makes restore report that no purchase was found.
        await(() -> "No purchase found for that ID. Double-check your receipt.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(repository().isActive());
        assertTrue(dialog.isShowing());
    }

    private void serve(String body) throws Exception {
        // Port 0 lets the system choose a free port, which ownUrl reads back from the server's
        // address.
        own = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        own.createContext("/license/", exchange -> {
            // Drains the request body before answering.
            exchange.getRequestBody().readAllBytes();
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count; it equals the string length here only because
            // the bodies are ASCII.
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        own.start();
    }

    private String ownUrl() {
        return "http://127.0.0.1:" + own.getAddress().getPort();
    }

    private static EntitlementRepository repository() {
        // The cast holds only when Robolectric builds the application class that the manifest
        // names.
        return ((PulseTraceApp) RuntimeEnvironment.getApplication()).getEntitlementRepository();
    }

    /** With no free uses left, the measure button opens the upgrade screen, which opens the licence dialog. */
    private static ActivationDialog openFromUpgradeScreen(String baseUrl) {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so both values are in place before MainActivity is built.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("license_base_url", baseUrl).commit();
        app.getSharedPreferences("arbh_monetization_allowance", Context.MODE_PRIVATE).edit().putInt("remaining_uses", 0).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        find(activity.getWindow().getDecorView(), v -> v instanceof TextView && "MEASURE HEART RATE".contentEquals(((TextView) v).getText())).performClick();
        // Runs whatever the click posted to the main looper, so the upgrade dialog is shown before
        // getLatestDialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog upgrade = ShadowDialog.getLatestDialog();
        // The text is lower-cased first, so "licen" matches licence or license in any case.
        find(upgrade.getWindow().getDecorView(), v -> v.isClickable() && v instanceof TextView
                && ((TextView) v).getText().toString().toLowerCase().contains("licen")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivationDialog dialog = (ActivationDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void activate(Dialog dialog, String key) {
        input(dialog, "Activation key").setText(key);
        button(dialog, "Activate").performClick();
    }

    private static void restore(Dialog dialog, String orderId) {
        input(dialog, "Order ID").setText(orderId);
        button(dialog, "Restore purchase").performClick();
    }

    private static EditText input(Dialog dialog, String hint) {
        // Inputs are matched on their hint rather than their text, which the tests overwrite.
        return (EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText && hint.contentEquals(((EditText) v).getHint()));
    }

    private static View button(Dialog dialog, String text) {
        // EditText extends TextView, so inputs are excluded to match only the labelled button.
        return find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && !(v instanceof EditText) && text.contentEquals(((TextView) v).getText()));
    }

    private static boolean visibleText(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        // A matching view that is hidden does not count, so hidden error text in the layout reads
        // as absent.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private static View find(View view, Predicate<View> match) {
        // Searches depth-first, testing a view before its children in child order, so the first
        // match wins. Returns null when nothing matches.
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the request thread finish and runs what it posted to the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before each check, so results posted by the request thread are applied first.
            // The timeout is tested only after a failed check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }
}
