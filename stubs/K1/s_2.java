// Stand-in for a library internal (Health Connect parcel writer): writes a request into a parcel.
package K1;

import android.os.Parcel;

public final class s_2 {
    public static void a(Parcel parcel, Object request) {
        parcel.writeInt(request == null ? 0 : 1);
    }
}
