// Stand-in for a library internal (material date picker): the one call the shared click listener makes.
package com.google.android.material.datepicker;

public class l_2 {
    public void B() {
    }
}
