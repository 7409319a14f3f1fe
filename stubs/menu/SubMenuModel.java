// Stand-in for a library internal (appcompat menu builder): a submenu with its parent and item.
package menu;

public class SubMenuModel extends MenuModel {
    public MenuModel parent;
    public MenuEntry item;
}
