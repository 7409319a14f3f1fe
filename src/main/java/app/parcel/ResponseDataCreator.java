package app.parcel;

import elretra.ParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.feature.FeatureInfo;

public final class ResponseDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String value = null;
        String label = null;
        ArrayList items = null;
        int end = ParcelReader.validateObjectHeader(parcel);
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char c = (char) readInt;
            if (c == '\u0001') {
                items = ParcelReader.createTypedList(parcel, readInt, FeatureInfo.CREATOR);
            } else if (c == '\u0002') {
                flag = ParcelReader.readBoolean(parcel, readInt);
            } else if (c == '\u0003') {
                label = ParcelReader.createString(parcel, readInt);
            } else if (c != '\u0004') {
                ParcelReader.skipUnknownField(parcel, readInt);
            } else {
                value = ParcelReader.createString(parcel, readInt);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ResponseData(items, flag, label, value);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ResponseData[i];
    }
}
