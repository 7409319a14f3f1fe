/*
 * Checks how SwitchingHandler(23) turns timed heart-rate samples into a stable reading. Four close
 * values within about two seconds give the median value and the lowest quality. A spread over five
 * gives nothing, and a gap over 2.5 s starts collection again.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.result.StableReading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StableReadingRulesTest {

    @Test
    public void fourCloseReadingsOverTwoSecondsGiveTheMedianAndLowestQuality() {
        SwitchingHandler readings = new SwitchingHandler(23);
        assertNull(readings.addSample(0L, 70, 90));
        assertNull(readings.addSample(600L, 71, 80));
        assertNull(readings.addSample(1200L, 72, 130));
        // Values 70 to 73 span 3. The median is 72, the upper of the two middle values. The
        // quality is the lowest given, 80; the 130 does not raise it.
        StableReading stable = readings.addSample(1800L, 73, 85);
        assertNotNull(stable);
        assertEquals(72, stable.value);
        assertEquals(80, stable.quality);
        assertEquals(72, readings.medianValue());
    }

    @Test
    public void aSpreadOverFiveIsNotStable() {
        SwitchingHandler readings = new SwitchingHandler(23);
        readings.addSample(0L, 70, 90);
        readings.addSample(600L, 71, 90);
        readings.addSample(1200L, 72, 90);
        // Values 70 and 76 span 6, which is more than five, so no reading comes out.
        assertNull(readings.addSample(1800L, 76, 90));
    }

    @Test
    public void aGapOverTwoAndAHalfSecondsStartsAgain() {
        SwitchingHandler readings = new SwitchingHandler(23);
        readings.addSample(0L, 70, 90);
        readings.addSample(600L, 70, 90);
        readings.addSample(1200L, 70, 90);
        // The gap is 3800 − 1200 = 2600 ms, over 2500, so collection restarts from this sample
        // alone and its median is 70.
        assertNull(readings.addSample(3800L, 70, 90));
        assertEquals(70, readings.medianValue());
        assertNull(readings.addSample(4000L, 0, 90));
        // A handler with no samples reports a median of 0.
        assertEquals(0, new SwitchingHandler(23).medianValue());
    }
}
