// Stand-in for a library internal (camera dynamic ranges, API 33+).
package dynamicrange;

import android.hardware.camera2.params.DynamicRangeProfiles;

public final class DynamicRangeProfileWrapper {
    public final DynamicRangeProfiles profiles;

    public DynamicRangeProfileWrapper(DynamicRangeProfiles profiles) {
        this.profiles = profiles;
    }
}
