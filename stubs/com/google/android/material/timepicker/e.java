// Stand-in for a library internal (material time picker): one deferred step.
package com.google.android.material.timepicker;

public class e {
    public void f() {
    }
}
