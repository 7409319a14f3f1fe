// Stand-in for a library internal (emoji2 metadata repo).
package Q;

import android.graphics.Typeface;

public class d_2 {
    public d_2(Typeface typeface, Object metadata) {
    }
}
