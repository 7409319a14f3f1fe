package app.jallaro;

import checks.CheckResult;
import ids.TransferIds;
import elretra.ViewVisibility;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.solmero.heartrate.MeasurementActivity;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Handles clicks on the measurement screen by action code; any code outside 0 to 5 is the send
 * button.
 */
public final class MeasurementClickListener implements View.OnClickListener
{
    public final int action;
    
    public final MeasurementActivity activity;
    
    public MeasurementClickListener(final MeasurementActivity activity, final int action) {
        super();
        this.action = action;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            default: {
                final MeasurementActivity activity = this.activity;
                final int readingValue = activity.readingValue;
                final long observedAt = activity.observedAt;
                // A reading value and an observation time must both exist before sending.
                if (readingValue <= 0 || observedAt <= 0L) {
                    Toast.makeText(activity, "Complete a reading first", 0).show();
                    return;
                }
                final String receipt = activity.completionReceipt;
                final int type = activity.measurementType;
                final String measurementType = (type == 0) ? "heart_rate" : "respiratory_rate";
                final String unit = (type == 0) ? "bpm" : "breaths/min";
                final long now = System.currentTimeMillis();
                final Pattern receiptPattern = TransferIds.PATTERN;
                CheckResult check;
                validated: {
                    rejected: {
                        // The reading must be recent and inside the range of its measurement type
                        if (receipt == null || !receiptPattern.matcher(receipt).matches()) {
                            break rejected;
                        }
                        // The observation must be no older than 24 hours (86400000 ms) and no more
                        // than 5 minutes (300000 ms) in the future.
                        if (observedAt <= 0L || observedAt < now - 86400000L || observedAt > now + 300000L) {
                            break rejected;
                        }
                        if (!"heart_rate".equals(measurementType)) {
                            if (!"respiratory_rate".equals(measurementType)) {
                                break rejected;
                            }
                            if (!"breaths/min".equals(unit)) {
                                break rejected;
                            }
                            // Respiratory readings must lie in 3 to 120 breaths/min; heart rate
                            // readings in 20 to 300 bpm.
                            if (readingValue < 3 || readingValue > 120) {
                                break rejected;
                            }
                        }
                        else {
                            if (!"bpm".equals(unit)) {
                                break rejected;
                            }
                            if (readingValue < 20 || readingValue > 300) {
                                break rejected;
                            }
                        }
                        check = new CheckResult(true);
                        break validated;
                    }
                    check = CheckResult.fail();
                }
                if (!check.passed) {
                    Toast.makeText(activity, "Reading could not be sent", 0).show();
                    return;
                }
                final Bundle bundle = new Bundle();
                bundle.putInt("schema_version", 1);
                bundle.putString("transfer_id", receipt);
                bundle.putString("measurement_type", measurementType);
                bundle.putInt("value", activity.readingValue);
                bundle.putString("unit", unit);
                bundle.putLong("observed_at_epoch_ms", activity.observedAt);
                bundle.putString("source_package", "com.example.heartrate");
                // Disabled during the provider call so a double tap cannot submit twice;
                // re-enabled only on rejection or failure.
                activity.sendButton.setEnabled(false);
                try {
                    final Bundle call = activity.getContentResolver().call(Uri.parse("content://com.lastdose.app.vitals"), "submit_vital_v1", null, bundle);
                    // A null response or missing status counts as "rejected".
                    final String string = (call == null) ? "rejected" : call.getString("status", "rejected");
                    if ("already_committed".equals(string)) {
                        ViewVisibility.apply(activity.sendButton, 4);
                        Toast.makeText(activity, "Reading already added to LastDose", 0).show();
                        return;
                    }
                    // "accepted" and "already_pending" both continue to the review screen; any
                    // other status besides "already_committed" is a rejection.
                    if (!"accepted".equals(string) && !"already_pending".equals(string)) {
                        ViewVisibility.apply(activity.sendButton, 6);
                        Toast.makeText(activity, "LastDose rejected this reading", 0).show();
                        activity.sendButton.setEnabled(true);
                        return;
                    }
                    // 603979776 combines FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP, so
                    // an open receiving screen is reused.
                    final Intent addFlags = new Intent("com.lastdose.app.action.REVIEW_PENDING_VITAL").setComponent(new ComponentName("com.lastdose.app", "com.lastdose.app.MainActivity")).addFlags(603979776);
                    ViewVisibility.apply(activity.sendButton, 4);
                    activity.startActivity(addFlags);
                    return;
                }
                catch (RuntimeException ex) {
                    ViewVisibility.apply(activity.sendButton, 6);
                    Toast.makeText(activity, "LastDose not found", 0).show();
                    activity.sendButton.setEnabled(true);
                    return;
                }
            }
            case 5: {
                final MeasurementActivity activity2 = this.activity;
                final int value = activity2.readingValue;
                final int respiratoryRate = activity2.respiratoryRate;
                final int type = activity2.measurementType;
                // Type 0 needs a positive value and type 1 a positive respiratory rate; otherwise
                // the tap does nothing.
                if (type != 0 || value > 0) {
                    if (type != 1 || respiratoryRate > 0) {
                        activity2.saveButton.setEnabled(false);
                        activity2.discardButton.setEnabled(false);
                        final Intent intent = new Intent();
                        intent.putExtra("value", activity2.readingValue);
                        intent.putExtra("quality", activity2.readingQuality);
                        final long observedAt = activity2.observedAt;
                        // Falls back to the current time when no observation time was recorded.
                        intent.putExtra("observed_at", (observedAt > 0L) ? observedAt : System.currentTimeMillis());
                        intent.putExtra("respiratory_rate", activity2.respiratoryRate);
                        intent.putExtra("type", activity2.measurementType);
                        // The measurement is stopped before the pending row is marked, even if
                        // marking then fails.
                        activity2.stopMeasurement();
                        final SQLiteOpenHelper pendingResults = activity2.pendingResults;
                        if (pendingResults != null) {
                            final String receipt = activity2.completionReceipt;
                            if (receipt != null) {
                                final ContentValues contentValues = new ContentValues();
                                contentValues.put("ready_for_history", (Integer)1);
                                contentValues.put("updated_at", System.currentTimeMillis());
                                // Exactly one pending row must be updated for the receipt; zero or
                                // several rows leave the screen open and re-enable the buttons.
                                if (pendingResults.getWritableDatabase().update("pending_results", contentValues, "completion_receipt = ?", new String[] { receipt }) == 1) {
                                    final String savedReceipt = activity2.completionReceipt;
                                    String receiptExtra;
                                    if ((receiptExtra = savedReceipt) == null) {
                                        // Unreachable with the null check above, but keeps the
                                        // extra non-null.
                                        receiptExtra = UUID.randomUUID().toString();
                                    }
                                    intent.putExtra("completion_receipt", receiptExtra);
                                    // -1 is RESULT_OK.
                                    activity2.setResult(-1, intent);
                                    activity2.finish();
                                    return;
                                }
                            }
                        }
                        Toast.makeText(activity2, "Could not save this reading yet", 0).show();
                        activity2.saveButton.setEnabled(true);
                        activity2.discardButton.setEnabled(true);
                        return;
                    }
                    return;
                }
                return;
            }
            case 4: {
                this.activity.finish();
                return;
            }
            case 3: {
                final MeasurementActivity activity3 = this.activity;
                // Opens the system app details page so the user can grant permissions.
                activity3.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", activity3.getPackageName(), null)));
                return;
            }
            case 2: {
                // Clears the pause flag before restarting so the new run is not treated as paused.
                this.activity.paused = false;
                this.activity.restartMeasurement();
                return;
            }
            case 1: {
                this.activity.handleClose();
                return;
            }
            case 0: {
                this.activity.handleClose();
                return;
            }
        }
    }
}
