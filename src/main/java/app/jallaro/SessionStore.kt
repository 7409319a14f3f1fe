/*
 * Wraps one SQLite database whose schema depends on which constructor built it: measurement
 * history with pending results, or standing sessions with their checkpoints. onCreate, onUpgrade
 * and onConfigure branch on mode, while the load and save methods assume the matching tables
 * exist. insertHistory writes a history row and clears the pending_results row with the same
 * receipt in one transaction. saveSession and saveCheckpoint write sessions and checkpoints, which
 * loadSession and loadCheckpoints read back.
 */
package app.jallaro

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import elretra.RangeUtils

/**
 * 两种数据库共用此类：mode 1 为测量历史库 heartrate.db，mode 0 为站立会话库。
 */
class SessionStore : SQLiteOpenHelper {
    /**
     * Set once by whichever constructor runs and read by every lifecycle callback to pick the
     * schema.
     */
    val mode: Int

    /**
     * Fixed file name and schema version 4, which onUpgrade migrates toward.
     */
    constructor(context: Context) : super(context, "heartrate.db", null, 4) {
        mode = 1
    }

    /**
     * The caller picks file name, factory and version; onUpgrade does nothing for this mode.
     */
    constructor(context: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) :
        super(context, name, factory, version) {
        mode = 0
    }

    override fun onConfigure(database: SQLiteDatabase) {
        when (mode) {
            // Enabled on every open so ON DELETE CASCADE removes a session's checkpoints when the
            // session row is deleted.
            0 -> database.setForeignKeyConstraintsEnabled(true)
            else -> super.onConfigure(database)
        }
    }

    override fun onCreate(database: SQLiteDatabase) {
        when (mode) {
            0 -> {
                // Nullable baseline columns distinguish "no baseline yet" from a zero value;
                // symptoms and note default to empty strings.
                database.execSQL("CREATE TABLE sessions (id TEXT PRIMARY KEY, status TEXT NOT NULL, phase TEXT NOT NULL,\n            started_at INTEGER NOT NULL, phase_started_at INTEGER NOT NULL, standing_at INTEGER NOT NULL DEFAULT 0,\n            checkpoint_index INTEGER NOT NULL DEFAULT 0, baseline_value INTEGER, baseline_quality INTEGER,\n            baseline_at INTEGER, symptoms TEXT NOT NULL DEFAULT '', note TEXT NOT NULL DEFAULT '', updated_at INTEGER NOT NULL)")
                // The composite key allows one row per session and target minute, which
                // saveCheckpoint relies on to overwrite.
                database.execSQL("CREATE TABLE checkpoints (session_id TEXT NOT NULL, target_minute INTEGER NOT NULL,\n            value INTEGER, quality INTEGER, measured_at INTEGER, missing INTEGER NOT NULL DEFAULT 0,\n            PRIMARY KEY(session_id,target_minute), FOREIGN KEY(session_id) REFERENCES sessions(id) ON DELETE CASCADE)")
                database.execSQL("CREATE INDEX sessions_status_updated ON sessions(status,updated_at)")
            }
            else -> {
                // A fresh install gets the final version-4 schema directly, so onUpgrade never
                // runs for it.
                database.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, bpm INTEGER, quality INTEGER, timestamp INTEGER, type TEXT NOT NULL DEFAULT 'heart', completion_receipt TEXT UNIQUE, monetization_settled INTEGER NOT NULL DEFAULT 1)")
                database.execSQL("CREATE TABLE IF NOT EXISTS pending_results (completion_receipt TEXT PRIMARY KEY, value INTEGER NOT NULL, quality INTEGER NOT NULL, timestamp INTEGER NOT NULL, type TEXT NOT NULL, ready_for_history INTEGER NOT NULL DEFAULT 0, updated_at INTEGER NOT NULL)")
                database.execSQL("CREATE INDEX IF NOT EXISTS pending_results_ready ON pending_results(ready_for_history,updated_at)")
            }
        }
    }

    override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Only the history schema has migrations.
        if (mode == 0) return
        // Each block is cumulative: upgrading from version 2 to 4 runs the version-3 and version-4
        // steps, from 1 runs all three.
        if (oldVersion < 2) database.execSQL("ALTER TABLE history ADD COLUMN type TEXT NOT NULL DEFAULT 'heart'")
        if (oldVersion < 3) {
            database.execSQL("ALTER TABLE history ADD COLUMN completion_receipt TEXT")
            // Rows already present before this step get monetization_settled 1 from the default,
            // unlike new rows from createHistoryValues.
            database.execSQL("ALTER TABLE history ADD COLUMN monetization_settled INTEGER NOT NULL DEFAULT 1")
            // A unique index is used because ALTER TABLE cannot add a UNIQUE column; NULL receipts
            // on old rows do not collide.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS history_completion_receipt ON history(completion_receipt)")
        }
        if (oldVersion < 4) {
            // Same statement as onCreate with IF NOT EXISTS, so both paths end with identical
            // pending_results tables.
            database.execSQL("CREATE TABLE IF NOT EXISTS pending_results (completion_receipt TEXT PRIMARY KEY, value INTEGER NOT NULL, quality INTEGER NOT NULL, timestamp INTEGER NOT NULL, type TEXT NOT NULL, ready_for_history INTEGER NOT NULL DEFAULT 0, updated_at INTEGER NOT NULL)")
            database.execSQL("CREATE INDEX IF NOT EXISTS pending_results_ready ON pending_results(ready_for_history,updated_at)")
        }
    }

    fun loadRecentHistory(limit: Int): ArrayList<MeasurementEntry> {
        // Newest first, capped at limit rows.
        val cursor = readableDatabase.query("history", null, null, null, null, null, "timestamp DESC", limit.toString())
        val entries = ArrayList<MeasurementEntry>()
        while (cursor.moveToNext()) {
            entries += MeasurementEntry(
                cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                cursor.getInt(cursor.getColumnIndexOrThrow("bpm")),
                cursor.getInt(cursor.getColumnIndexOrThrow("quality")),
                cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")),
                if (cursor.getString(cursor.getColumnIndexOrThrow("type")) == "respiratory") MeasurementType.RESPIRATORY else MeasurementType.HEART,
            )
        }
        cursor.close()
        return entries
    }

    /**
     * selection and selectionArgs go straight to the query; null for both returns the newest
     * sessions up to limit.
     */
    fun loadSession(selection: String?, selectionArgs: Array<String>?, limit: Int): ArrayList<JallaRoSession> {
        readableDatabase.query("sessions", null, selection, selectionArgs, null, null, "started_at DESC", limit.toString()).use { cursor ->
            val sessions = ArrayList<JallaRoSession>()
            while (cursor.moveToNext()) {
                sessions += JallaRoSession(
                    cursor.getString(cursor.getColumnIndexOrThrow("id")),
                    SessionStatus.entries.find { it.name == cursor.getString(cursor.getColumnIndexOrThrow("status")) } ?: SessionStatus.ACTIVE,
                    SessionStage.entries.find { it.name == cursor.getString(cursor.getColumnIndexOrThrow("phase")) } ?: SessionStage.PREPARATION,
                    cursor.getLong(cursor.getColumnIndexOrThrow("started_at")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("phase_started_at")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("standing_at")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("checkpoint_index")),
                    getNullableInt(cursor, "baseline_value"),
                    getNullableInt(cursor, "baseline_quality"),
                    cursor.getColumnIndexOrThrow("baseline_at").let { if (cursor.isNull(it)) null else cursor.getLong(it) },
                    cursor.getString(cursor.getColumnIndexOrThrow("symptoms")).split('|').filter { it.isNotBlank() }.toSet(),
                    cursor.getString(cursor.getColumnIndexOrThrow("note")),
                )
            }
            return sessions
        }
    }

    /**
     * Checkpoints come back in ascending target_minute order; an unknown session id yields an
     * empty list.
     */
    fun loadCheckpoints(sessionId: String): ArrayList<JallaRoCheckpoint> = readableDatabase.query("checkpoints", null, "session_id = ?", arrayOf(sessionId), null, null, "target_minute ASC").use { cursor ->
        val checkpoints = ArrayList<JallaRoCheckpoint>()
        while (cursor.moveToNext()) {
            checkpoints += JallaRoCheckpoint(
                cursor.getInt(cursor.getColumnIndexOrThrow("target_minute")),
                getNullableInt(cursor, "value"),
                getNullableInt(cursor, "quality"),
                cursor.getColumnIndexOrThrow("measured_at").let { if (cursor.isNull(it)) null else cursor.getLong(it) },
                cursor.getInt(cursor.getColumnIndexOrThrow("missing")) != 0,
            )
        }
        checkpoints
    }

    fun insertHistory(bpm: Int, quality: Int, timestamp: Long, type: MeasurementType, receipt: String): Boolean {
        // A blank receipt is rejected before the database is opened.
        if (receipt.isBlank()) return false
        val database = writableDatabase
        // The history insert and the pending_results delete commit together or not at all.
        database.beginTransaction()
        try {
            if (database.insertWithOnConflict("history", null, createHistoryValues(bpm, quality, timestamp, type, receipt), SQLiteDatabase.CONFLICT_IGNORE) == -1L) {
                // 插入被忽略时，只有同一回执已在历史中才算成功
                val exists = database.query("history", arrayOf("id"), "completion_receipt = ?", arrayOf(receipt), null, null, null)
                    .use { it.moveToFirst() }
                // Returning here skips setTransactionSuccessful, so endTransaction rolls back.
                if (!exists) return false
            }
            // Runs for both a new insert and an existing receipt, so a leftover pending row for
            // that receipt is cleared either way.
            database.delete("pending_results", "completion_receipt = ?", arrayOf(receipt))
            database.setTransactionSuccessful()
            return true
        } finally {
            database.endTransaction()
        }
    }

    fun saveSession(session: JallaRoSession) {
        val values = ContentValues().apply {
            put("id", session.sessionId)
            put("status", session.status.name)
            put("phase", session.phase.name)
            put("started_at", session.startedAt)
            put("phase_started_at", session.phaseStartedAt)
            put("standing_at", session.standingAt)
            put("checkpoint_index", session.checkpointIndex)
            // Null baselines are written as SQL NULL explicitly so that an update also clears a
            // previously stored value.
            session.baselineValue?.let { put("baseline_value", it) } ?: putNull("baseline_value")
            session.baselineQuality?.let { put("baseline_quality", it) } ?: putNull("baseline_quality")
            session.baselineAt?.let { put("baseline_at", it) } ?: putNull("baseline_at")
            // A symptom containing '|' would come back from loadSession as separate entries.
            put("symptoms", session.symptoms.toList().joinToString("|"))
            // Notes longer than 500 characters are cut to their first 500.
            put("note", session.note.take(500))
            put("updated_at", System.currentTimeMillis())
        }
        val database = writableDatabase
        // Updating the existing row in place, and inserting only when no row matched, leaves the
        // checkpoints rows that reference this id untouched.
        if (database.update("sessions", values, "id = ?", arrayOf(session.sessionId)) == 0) {
            // insertOrThrow surfaces any constraint failure as an exception instead of returning
            // -1.
            database.insertOrThrow("sessions", null, values)
        }
    }

    fun saveCheckpoint(sessionId: String, checkpoint: JallaRoCheckpoint) {
        val values = ContentValues().apply {
            put("session_id", sessionId)
            put("target_minute", checkpoint.minute)
            checkpoint.value?.let { put("value", it) } ?: putNull("value")
            // Quality goes through RangeUtils.coerceAtMost with 100 before storing, as in
            // createHistoryValues.
            checkpoint.quality?.let { put("quality", RangeUtils.coerceAtMost(it, 100)) } ?: putNull("quality")
            checkpoint.measuredAt?.let { put("measured_at", it) } ?: putNull("measured_at")
            put("missing", if (checkpoint.missing) 1 else 0)
        }
        // With foreign keys on, the sessions row must already exist; saving the same minute again
        // replaces the earlier checkpoint row.
        writableDatabase.insertWithOnConflict("checkpoints", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    companion object {
        @JvmStatic
        fun createHistoryValues(bpm: Int, quality: Int, timestamp: Long, type: MeasurementType, receipt: String): ContentValues =
            ContentValues().apply {
                put("bpm", bpm)
                // type is stored as type.label, which loadRecentHistory compares against
                // "respiratory" when reading back.
                put("quality", RangeUtils.coerceAtMost(quality, 100))
                put("timestamp", timestamp)
                put("type", type.label)
                put("completion_receipt", receipt)
                // New rows start at 0, while the column default of 1 only applies to rows created
                // without this value.
                put("monetization_settled", 0)
            }

        /**
         * Returns null for SQL NULL instead of the 0 that getInt would give; throws if the column
         * is absent.
         */
        @JvmStatic
        fun getNullableInt(cursor: Cursor, name: String): Int? =
            cursor.getColumnIndexOrThrow(name).let { if (cursor.isNull(it)) null else cursor.getInt(it) }

        @JvmStatic
        fun readPendingResult(cursor: Cursor): PendingResult {
            val receipt: String = cursor.getString(cursor.getColumnIndexOrThrow("completion_receipt"))
            val value = cursor.getInt(cursor.getColumnIndexOrThrow("value"))
            val quality = cursor.getInt(cursor.getColumnIndexOrThrow("quality"))
            val timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"))
            val type = if (cursor.getString(cursor.getColumnIndexOrThrow("type")) == "respiratory") MeasurementType.RESPIRATORY else MeasurementType.HEART
            val readyForHistory = cursor.getInt(cursor.getColumnIndexOrThrow("ready_for_history")) != 0
            return PendingResult(receipt, value, quality, timestamp, type, readyForHistory)
        }
    }
}
