// Stand-in for the partner app (another program): its vitals provider, which takes readings sent by submit_vital_v1.
package com.lastdose.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Checks each submitted bundle and answers from what it has received before: a new transfer id
 * is accepted and kept pending, the same id again is already pending, a bad bundle is rejected.
 */
public final class VitalsProvider extends ContentProvider {
    public final Map<String, Bundle> received = new LinkedHashMap<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"submit_vital_v1".equals(method)) {
            return super.call(method, arg, extras);
        }
        Bundle answer = new Bundle();
        answer.putString("status", status(extras));
        return answer;
    }

    private synchronized String status(Bundle extras) {
        if (extras == null || extras.getInt("schema_version") != 1) return "rejected";
        String id = extras.getString("transfer_id");
        String type = extras.getString("measurement_type");
        String unit = extras.getString("unit");
        boolean units = ("heart_rate".equals(type) && "bpm".equals(unit))
                || ("respiratory_rate".equals(type) && "breaths/min".equals(unit));
        if (id == null || id.isEmpty() || !units || extras.getInt("value") <= 0
                || extras.getLong("observed_at_epoch_ms") <= 0L || extras.getString("source_package") == null) {
            return "rejected";
        }
        if (received.containsKey(id)) return "already_pending";
        received.put(id, extras);
        return "accepted";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
