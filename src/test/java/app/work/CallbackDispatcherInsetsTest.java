/*
 * Builds each screen under Robolectric and sends its layout system-bar insets of 60 px at the top
 * and 40 px at the bottom. Each test then checks that the padding equals the bar height plus a
 * fixed dp margin.
 */
package app.work;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solmero.heartrate.MeasurementActivity;
import com.solmero.heartrate.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The insets branches of CallbackDispatcher: the measurement and settings layouts clear the
 * system bars by their own margins.
 */
@RunWith(RobolectricTestRunner.class)
public class CallbackDispatcherInsetsTest {

    @Test
    public void measurementLayoutAddsTwentyFourDpToTheBars() {
        MeasurementActivity activity = Robolectric.buildActivity(MeasurementActivity.class).setup().get();
        View layout = applyBars(activity, 60, 40);
        // Top and bottom get 24 dp on top of their bars. The left side has no bar, so its padding
        // is the margin alone.
        assertEquals(60 + activity.dpToPx(24), layout.getPaddingTop());
        assertEquals(40 + activity.dpToPx(24), layout.getPaddingBottom());
        assertEquals(activity.dpToPx(24), layout.getPaddingLeft());
    }

    @Test
    public void settingsLayoutAddsTwentyAndTwentyEightDpToTheBars() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View layout = applyBars(activity, 60, 40);
        // Settings margins are uneven: 20 dp over the top bar, 28 dp under the bottom bar and 24
        // dp on the left.
        assertEquals(60 + activity.dpToPx(20f), layout.getPaddingTop());
        assertEquals(40 + activity.dpToPx(28f), layout.getPaddingBottom());
        assertEquals(activity.dpToPx(24f), layout.getPaddingLeft());
    }

    /** The layout inside the screen's scroll view, after system bars of the given heights reach it. */
    private static View applyBars(Activity activity, int top, int bottom) {
        // The first child of the content view is taken as the scroll view, and its first child as
        // the padded layout. Another hierarchy makes the cast or getChildAt fail.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View layout = scroll.getChildAt(0);
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, top, 0, bottom))
                .build();
        // Dispatching straight to the layout runs its insets listener without needing a real
        // window.
        ViewCompat.dispatchApplyWindowInsets(layout, insets);
        return layout;
    }
}
