/*
 * Immutable holder for a MainActivity reference passed in at construction.
 */
package app.jallaro;

import com.solmero.heartrate.MainActivity;

public final class MainActivityHolder {
    public MainActivityHolder(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;
}
