// Stand-in for a library internal (Health Connect service interface).
package L0;

import android.os.IInterface;

public interface c_2 extends IInterface {
}
