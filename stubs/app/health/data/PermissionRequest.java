// Stand-in for a library internal (Health Connect request).
package app.health.data;

import androidx.health.platform.client.proto.N0_2;

public class PermissionRequest {
    public PermissionRequest(N0_2 proto) {
    }
}
