// Stand-in for a library internal (Play services sign-in): a sign-in response with its account response.
package O1;

import android.os.IBinder;

import u1.a_2;

public class f {
    public a_2 F;
    public Response G;

    public static final class Response {
        public IBinder F;
        public a_2 G;
    }
}
