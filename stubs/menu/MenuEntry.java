// Stand-in for a library internal (appcompat menu builder): a menu item.
package menu;

public class MenuEntry {
}
