// Stand-in for a library internal (appcompat menu builder): a menu.
package menu;

public class MenuModel {
    /**
     * In this stub a SubMenuModel returns itself here, while an appcompat submenu returns its
     * parent menu's root.
     */
    public MenuModel getRoot() {
        return this;
    }

    public void close(boolean allMenusAreClosing) {
    }
}
