// Stand-in for a library internal (appcompat menu presenter): its root menu and callback.
package widget;

import menu.MenuCallback;
import menu.MenuModel;

public class MenuPresenter {
    public MenuCallback callback;
    public MenuModel menu;
}
