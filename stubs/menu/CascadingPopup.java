// Stand-in for a library internal (appcompat cascading menu): the popup with its showing menus.
package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class CascadingPopup {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList<CascadeEntry> showing = new ArrayList<>();
}
