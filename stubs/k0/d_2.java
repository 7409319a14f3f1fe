// Stand-in for a library internal (Health Connect client): hands a remote call its result callback and future.
package k0;

import android.os.IInterface;

import t2.u_2;

public interface d_2 {
    void b(IInterface resultCallback, u_2 future);
}
