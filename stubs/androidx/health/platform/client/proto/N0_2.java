// Stand-in for a library internal (Health Connect proto, not served).
package androidx.health.platform.client.proto;

public class N0_2 {
}
