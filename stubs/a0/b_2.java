// Stand-in for a library internal (core font loading): told the loaded typeface.
package a0;

import android.graphics.Typeface;

public interface b_2 {
    void h(Typeface typeface);
}
