// Stand-in for a library internal (Play services safe-parcel writer): writes field headers and values.
package elretra;

import android.os.Parcel;

import java.util.List;

public final class ParcelWriter {
    public static int beginObjectHeader(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /**
     * SafeParcelWriter moves a size of 65535 or more into a following int; this stub always packs
     * it into the top 16 bits.
     */
    public static void writeHeader(Parcel parcel, int id, int size) {
        parcel.writeInt((size << 16) | id);
    }

    public static void writeString(Parcel parcel, int id, String value) {
        if (value == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcel.writeString(value);
        finishObjectHeader(parcel, start);
    }

    public static void writeTypedList(Parcel parcel, int id, List list) {
        if (list == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcel.writeTypedList(list);
        finishObjectHeader(parcel, start);
    }

    public static void write(Parcel parcel, Object value) {
        parcel.writeInt(value == null ? 0 : 1);
    }
}
