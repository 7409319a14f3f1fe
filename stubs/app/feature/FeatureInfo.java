// Stand-in for a library internal (Play services module feature): a parcelable feature entry.
package app.feature;

import android.os.Parcel;
import android.os.Parcelable;

public final class FeatureInfo implements Parcelable {
    public static final Parcelable.Creator<FeatureInfo> CREATOR = new Parcelable.Creator<FeatureInfo>() {
        @Override
        public FeatureInfo createFromParcel(Parcel parcel) {
            return new FeatureInfo();
        }

        @Override
        public FeatureInfo[] newArray(int size) {
            return new FeatureInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, unlike the library feature, which writes its name and version.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
