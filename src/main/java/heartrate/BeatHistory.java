/*
 * Keeps recent beat-to-beat intervals in milliseconds, together with the tracking state, the run
 * counters and the locked rate. TempoTracker writes these fields directly and calls snapshot after
 * each beat. The recent, median and snapshot methods look only at the newest six of up to twelve
 * stored intervals.
 */
package heartrate;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BeatHistory {
    public final ArrayDeque<Double> intervals = new ArrayDeque<>();
    public long lastBeat = Long.MIN_VALUE;
    public int acceptedCount = 0;
    public int rejectedCount = 0;
    public int state = 1;
    public double lockedBpm = 0.0d;

    // difference between the highest and lowest rate implied by the intervals
    public static double spread(List<Double> list) {
        // Each interval is turned into beats per minute. For example, 750 and 800 ms give 80 and
        // 75, a spread of 5.
        double minRate = Double.MAX_VALUE;
        double maxRate = 0.0d;
        for (Object obj : list) {
            double rate = 60000.0d / (Double) obj;
            minRate = Math.min(minRate, rate);
            maxRate = Math.max(maxRate, rate);
        }
        return maxRate - minRate;
    }

    public final double median() {
        ArrayList arrayList = new ArrayList(recent());
        Collections.sort(arrayList);
        int size = arrayList.size();
        // An empty history yields 0. With an even count the two middle values are averaged, so
        // 700, 800, 900 and 1000 give 850.
        if (size == 0) return 0.0d;
        int remainder = size % 2;
        int half = size / 2;
        return remainder == 1 ? (Double) arrayList.get(half) : (((Double) arrayList.get(half - 1)) + ((Double) arrayList.get(half))) / 2.0d;
    }

    public final TempoSnapshot snapshot() {
        // In state 3 the locked rate is used. Otherwise at least two intervals are needed before
        // the median is turned into a rate.
        double bpm = this.state == 3 ? this.lockedBpm : this.intervals.size() >= 2 ? 60000.0d / median() : 0.0d;
        double confidence = 1.0;
        if (this.state != 3) {
            List<Double> recent = recent();
            if (recent.size() < 2) {
                confidence = 0.0d;
            } else {
                double minRate = Double.MAX_VALUE;
                double maxRate = 0.0d;
                for (Double d : recent) {
                    double rate = 60000.0d / d;
                    minRate = Math.min(minRate, rate);
                    maxRate = Math.max(maxRate, rate);
                }
                // Blends rate agreement with run length and caps the result at 0.95. A 3 bpm
                // spread with five accepted beats gives 0.55*0.8 + 0.45 = 0.89.
                confidence = Math.max(0.0d, Math.min(0.95d, Math.max(0.0d, 1.0d - (maxRate - minRate) / 15.0d) * 0.55d + 0.45d * Math.min(1.0d, this.acceptedCount / 5.0d)));
            }
        }
        return new TempoSnapshot(this.state, bpm, confidence, this.intervals.size());
    }

    // up to the six most recent intervals
    public final List<Double> recent() {
        // Builds the view from a copy, so later changes to intervals leave the returned list
        // unchanged.
        ArrayList arrayList = new ArrayList(this.intervals);
        return arrayList.subList(Math.max(0, arrayList.size() - 6), arrayList.size());
    }
}
