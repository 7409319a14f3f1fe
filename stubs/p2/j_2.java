// Stand-in for a library internal (material dropdown end icon delegate): the dropdown, its stored flag and the icon update.
package p2;

import android.widget.AutoCompleteTextView;

public class j_2 {
    public AutoCompleteTextView h;
    public boolean m;

    public void t(boolean checked) {
    }
}
