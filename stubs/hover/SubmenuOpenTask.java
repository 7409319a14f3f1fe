// Stand-in for a library internal (appcompat cascading menu): opens a submenu after a hover delay.
package hover;

public final class SubmenuOpenTask implements Runnable {
    public final Object owner;
    public final Object next;
    public final Object item;
    public final Object menu;

    public SubmenuOpenTask(Object owner, Object next, Object item, Object menu) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    /**
     * Does nothing here; appcompat opens the submenu.
     */
    @Override
    public void run() {
    }
}
