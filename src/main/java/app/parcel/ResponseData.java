/*
 * Holds a non-null list with a flag and two optional strings, compares and hashes by all four, and
 * writes them as numbered fields 1 to 4 that ResponseDataCreator reads back, skipping any unknown
 * field.
 */
package app.parcel;

import elretra.ParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ResponseData extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ResponseData> CREATOR = new ResponseDataCreator();
    public final ArrayList items;
    public final boolean flag;
    public final String label;
    public final String value;

    public ResponseData(ArrayList items, boolean flag, String label, String value) {
        // A null list fails here, including when a parcel lacks field 1 and the creator passes
        // null.
        Preconditions.checkNotNull(items);
        this.items = items;
        this.flag = flag;
        this.label = label;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ResponseData)) {
            return false;
        }
        ResponseData responseData = (ResponseData) obj;
        return this.flag == responseData.flag
                && Objects.equal(this.items, responseData.items)
                && Objects.equal(this.label, responseData.label)
                && Objects.equal(this.value, responseData.value);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.valueOf(this.flag), this.items, this.label, this.value});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The position returned here is needed by finishObjectHeader at the end to close the
        // object, so every field write must sit between the two calls.
        int e = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeTypedList(parcel, 1, this.items);
        // The flag has no helper call: a header for field 2 with size 4 is written, then 1 or 0 as
        // an int.
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.flag ? 1 : 0);
        ParcelWriter.writeString(parcel, 3, this.label);
        ParcelWriter.writeString(parcel, 4, this.value);
        ParcelWriter.finishObjectHeader(parcel, e);
    }
}
