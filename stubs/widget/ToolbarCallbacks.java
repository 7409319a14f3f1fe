// Stand-in for a library internal (appcompat toolbar): the toolbar's menu callbacks.
package widget;

public class ToolbarCallbacks implements MenuItemClickListener {
}
