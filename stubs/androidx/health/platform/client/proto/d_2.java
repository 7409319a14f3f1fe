// Stand-in for a library internal (data transport backend response): status, redirect and wait time.
package androidx.health.platform.client.proto;

import java.net.URL;

public final class d_2 {
    public final int status;
    public final URL redirect;
    public final long nextRequestMillis;

    public d_2(int status, URL redirect, long nextRequestMillis) {
        this.status = status;
        this.redirect = redirect;
        this.nextRequestMillis = nextRequestMillis;
    }
}
