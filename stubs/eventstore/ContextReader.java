// Stand-in for a library internal (data transport event store): reads backend contexts from a cursor.
package eventstore;

import android.database.Cursor;

import java.util.ArrayList;

import transport.BackendContext;

public final class ContextReader {
    public static final ContextReader INSTANCE = new ContextReader();

    public Object read(Cursor cursor) {
        ArrayList<BackendContext> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(new BackendContext(cursor.getString(1)));
        }
        return list;
    }
}
