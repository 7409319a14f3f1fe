// Stand-in for a library internal (Health Connect request).
package app.health.data;

import androidx.health.platform.client.proto.X0_2;

public class DeleteRequest {
    public DeleteRequest(X0_2 proto) {
    }
}
