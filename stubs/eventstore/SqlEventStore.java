// Stand-in for a library internal (data transport event store): the SQLite event store (in memory).
package eventstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.time.UptimeClock;
import com.google.android.datatransport.runtime.time.WallTimeClock;

public class SqlEventStore {
    public final WallTimeClock wallClock;
    public final UptimeClock uptimeClock;
    public final StoreConfig config;
    public final Protocol protocol;
    public SQLiteDatabase database;

    public SqlEventStore(WallTimeClock wallClock, UptimeClock uptimeClock, StoreConfig config, Protocol protocol) {
        this.wallClock = wallClock;
        this.uptimeClock = uptimeClock;
        this.config = config;
        this.protocol = protocol;
    }

    /**
     * Each store gets its own in-memory database, so stored rows vanish with the instance; the
     * library's store opens a database file.
     */
    public SQLiteDatabase getDatabase() {
        if (this.database == null) {
            this.database = SQLiteDatabase.create(null);
        }
        return this.database;
    }

    public static Object readCursor(Cursor cursor, ContextReader reader) {
        try {
            return reader.read(cursor);
        } finally {
            cursor.close();
        }
    }
}
