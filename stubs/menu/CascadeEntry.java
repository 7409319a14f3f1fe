// Stand-in for a library internal (appcompat cascading menu): a showing menu.
package menu;

public class CascadeEntry {
    public MenuModel menu;
}
