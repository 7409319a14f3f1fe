// Stand-in for a library internal (Health Connect request).
package app.health.data;

import androidx.health.platform.client.proto.Z0_2;

public class RecordsRequest {
    public RecordsRequest(Z0_2 proto) {
    }
}
