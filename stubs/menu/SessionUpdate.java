// Stand-in for a library internal (appcompat menu builder callback).
package menu;

import android.view.MenuItem;

public interface SessionUpdate {
    boolean onMenuItemClick(MenuModel menu, MenuItem menuItem);

    void onMenuModeChange(MenuModel menu);
}
