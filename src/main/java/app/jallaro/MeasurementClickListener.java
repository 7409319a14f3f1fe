/*
 * Handles the measurement screen's buttons, with action choosing what a click does. The default
 * action checks the finished reading and hands it to another app through ContentResolver.call,
 * then opens that app's review screen when the reading is accepted or already pending. Action 5
 * marks the reading's pending row as ready for history, returns the values to the caller through
 * setResult and finishes. Action 4 finishes, action 3 opens this app's system settings page,
 * action 2 resumes a paused measurement, and actions 0 and 1 both go to handleClose.
 */
package app.jallaro;

import checks.CheckResult;
import ids.TransferIds;
import elretra.HapticFeedback;

import android.app.Activity;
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

public final class MeasurementClickListener implements View.OnClickListener
{
    /**
     * Values 0 to 5 have their own branch; any other value sends the reading to the other app.
     */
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
                final int readingValue = activity.readingValue;
                final long observedAt = activity.observedAt;
                // Both the value and the observation time must be positive before anything is
                // checked or sent.
                if (readingValue <= 0 || observedAt <= 0L) {
                    Toast.makeText(activity, "Complete a reading first", Toast.LENGTH_SHORT).show();
                    return;
                }
                final String receipt = activity.completionReceipt;
                final int type = activity.measurementType;
                // Type 0 is a heart rate in bpm; any other type is treated as a respiratory rate
                // in breaths/min.
                final String measurementType = (type == 0) ? "heart_rate" : "respiratory_rate";
                final String unit = (type == 0) ? "bpm" : "breaths/min";
                final long now = System.currentTimeMillis();
                final Pattern receiptPattern = TransferIds.PATTERN;
                CheckResult check;
                // A break out of rejected yields CheckResult.fail(), and reaching the end of
                // rejected yields a passing result.
                validated: {
                    rejected: {
                        // The reading must be recent and inside the range of its measurement type
                        if (receipt == null || !receiptPattern.matcher(receipt).matches()) {
                            break rejected;
                        }
                        // The time must fall no more than 86,400,000 ms (24 hours) before now and
                        // no more than 300,000 ms (5 minutes) after it; with now = 1,000,000,000
                        // the accepted range is 913,600,000 to 1,000,300,000.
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
                            // Respiratory rates pass from 3 to 120 inclusive; heart rates below
                            // pass from 20 to 300 inclusive, so 72 bpm passes and 310 fails.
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
                    Toast.makeText(activity, "Reading could not be sent", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Payload for the submit_vital_v1 call; value and observed time are read again
                // from the activity.
                final Bundle bundle = new Bundle();
                bundle.putInt("schema_version", 1);
                bundle.putString("transfer_id", receipt);
                bundle.putString("measurement_type", measurementType);
                bundle.putInt("value", activity.readingValue);
                bundle.putString("unit", unit);
                bundle.putLong("observed_at_epoch_ms", activity.observedAt);
                bundle.putString("source_package", "com.example.heartrate");
                // The button stays disabled while the call runs and is enabled again only after a
                // rejection or an exception, so accepted or committed readings cannot be sent
                // twice.
                activity.sendButton.setEnabled(false);
                try {
                    final Bundle response = activity.getContentResolver().call(Uri.parse("content://com.lastdose.app.vitals"), "submit_vital_v1", null, bundle);
                    // A null response or a missing status counts as "rejected".
                    final String status = (response == null) ? "rejected" : response.getString("status", "rejected");
                    // already_committed ends with a notice and no navigation.
                    if ("already_committed".equals(status)) {
                        HapticFeedback.apply(activity.sendButton, 4);
                        Toast.makeText(activity, "Reading already added to LastDose", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only "accepted" and "already_pending" go on to the review screen; any other
                    // status re-enables the button.
                    if (!"accepted".equals(status) && !"already_pending".equals(status)) {
                        HapticFeedback.apply(activity.sendButton, 6);
                        Toast.makeText(activity, "LastDose rejected this reading", Toast.LENGTH_SHORT).show();
                        activity.sendButton.setEnabled(true);
                        return;
                    }
                    // CLEAR_TOP with SINGLE_TOP reuses an open receiving screen.
                    final Intent reviewIntent = new Intent("com.lastdose.app.action.REVIEW_PENDING_VITAL").setComponent(new ComponentName("com.lastdose.app", "com.lastdose.app.MainActivity")).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Haptic kind 4 marks success and kind 6 marks failure on the send button.
                    HapticFeedback.apply(activity.sendButton, 4);
                    activity.startActivity(reviewIntent);
                    return;
                }
                catch (RuntimeException ex) {
                    HapticFeedback.apply(activity.sendButton, 6);
                    Toast.makeText(activity, "LastDose not found", Toast.LENGTH_SHORT).show();
                    activity.sendButton.setEnabled(true);
                    return;
                }
            }
            case 5: {
                final int value = activity.readingValue;
                final int respiratoryRate = activity.respiratoryRate;
                final int type = activity.measurementType;
                // Type 0 needs a positive value and type 1 a positive respiratoryRate; other types
                // pass both checks, and a failed check returns without feedback.
                if (type != 0 || value > 0) {
                    if (type != 1 || respiratoryRate > 0) {
                        // Save and discard are disabled while saving and enabled again only when
                        // the save fails.
                        activity.saveButton.setEnabled(false);
                        activity.discardButton.setEnabled(false);
                        final Intent intent = new Intent();
                        intent.putExtra("value", activity.readingValue);
                        intent.putExtra("quality", activity.readingQuality);
                        final long observedAt = activity.observedAt;
                        // A non-positive observation time is replaced by the current time.
                        intent.putExtra("observed_at", (observedAt > 0L) ? observedAt : System.currentTimeMillis());
                        intent.putExtra("respiratory_rate", activity.respiratoryRate);
                        intent.putExtra("type", activity.measurementType);
                        // The measurement is stopped before the database is touched, even when the
                        // save then fails.
                        activity.stopMeasurement();
                        final SQLiteOpenHelper pendingResults = activity.pendingResults;
                        if (pendingResults != null) {
                            final String receipt = activity.completionReceipt;
                            if (receipt != null) {
                                final ContentValues contentValues = new ContentValues();
                                contentValues.put("ready_for_history", 1);
                                contentValues.put("updated_at", System.currentTimeMillis());
                                // Exactly one pending row with this receipt must be updated; zero
                                // rows, a null helper or a null receipt all end in the failure
                                // toast.
                                if (pendingResults.getWritableDatabase().update("pending_results", contentValues, "completion_receipt = ?", new String[] { receipt }) == 1) {
                                    String receiptExtra;
                                    if ((receiptExtra = activity.completionReceipt) == null) {
                                        receiptExtra = UUID.randomUUID().toString();
                                    }
                                    intent.putExtra("completion_receipt", receiptExtra);
                                    // RESULT_OK carries the value, quality, time, respiratory
                                    // rate, type and receipt back to the activity that launched
                                    // this screen.
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    activity.finish();
                                    return;
                                }
                            }
                        }
                        Toast.makeText(activity, "Could not save this reading yet", Toast.LENGTH_SHORT).show();
                        activity.saveButton.setEnabled(true);
                        activity.discardButton.setEnabled(true);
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
                // Opens the system app details page for this package.
                activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", activity.getPackageName(), null)));
                return;
            }
            case 2: {
                // paused is cleared before restarting so the restarted measurement is not treated
                // as paused.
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
