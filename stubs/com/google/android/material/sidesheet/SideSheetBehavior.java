// Stand-in for a library internal (material side sheet, not in the served material 1.6.0): state, drag helper and target setter.
package com.google.android.material.sidesheet;

public class SideSheetBehavior<V> {
    public int h;
    public DragHelper i;

    public void w(int state) {
    }

    public static class DragHelper {
        public boolean f() {
            return false;
        }
    }
}
