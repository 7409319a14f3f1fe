// Stand-in for a library internal (appcompat menu item hover listener).
package widget;

import menu.MenuEntry;
import menu.MenuModel;

public interface Listener {
    void onItemHoverEnter(MenuModel menu, MenuEntry item);

    void onItemHoverExit(MenuModel menu, MenuEntry item);
}
