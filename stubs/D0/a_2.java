// Stand-in for a library internal (fragment): applies an operation's state to a fragment view.
package D0;

import android.view.View;

public final class a_2 {
    public static void a(View view, Object state) {
    }
}
