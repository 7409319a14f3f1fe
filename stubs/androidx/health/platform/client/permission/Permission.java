// Stand-in for a library internal (Health Connect client, not served): one permission.
package androidx.health.platform.client.permission;

import androidx.health.platform.client.proto.H0_2;

public class Permission {
    public Permission(H0_2 proto) {
    }
}
