package app.parcel;

import elretra.ParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.feature.FeatureInfo;

public final class ResponseDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String str = null;
        String str2 = null;
        ArrayList arrayList = null;
        int l = ParcelReader.validateObjectHeader(parcel);
        boolean z = false;
        while (parcel.dataPosition() < l) {
            int readInt = parcel.readInt();
            char c = (char) readInt;
            if (c == '\u0001') {
                arrayList = ParcelReader.createTypedList(parcel, readInt, FeatureInfo.CREATOR);
            } else if (c == '\u0002') {
                z = ParcelReader.readBoolean(parcel, readInt);
            } else if (c == '\u0003') {
                str2 = ParcelReader.createString(parcel, readInt);
            } else if (c != '\u0004') {
                ParcelReader.skipUnknownField(parcel, readInt);
            } else {
                str = ParcelReader.createString(parcel, readInt);
            }
        }
        ParcelReader.ensureAtEnd(parcel, l);
        return new ResponseData(arrayList, z, str2, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ResponseData[i];
    }
}
