// Stand-in for a library internal (appcompat action menu item click listener).
package widget;

public interface MenuItemClickListener {
}
