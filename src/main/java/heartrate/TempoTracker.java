/*
 * Each sample goes through an exponential baseline, two filter stages in series, a rolling z-score
 * and a pulse detector. Finished pulses become beat times, and their intervals feed BeatHistory,
 * which moves from state 1 through 2 to a locked state 3 as intervals agree. The current field
 * holds the snapshot taken at the last beat, so track returns unchanged values between beats.
 * Every stage keeps running state, which reset clears before reuse on a new stream.
 */
package heartrate;

import series.TimedSeries;

import java.util.List;

/**
 * Turns a stream of timed signal samples into beats and a locked tempo; times are in nanoseconds.
 */
public final class TempoTracker {
    public final BeatHistory history = new BeatHistory();
    public final TimedSeries filters = new TimedSeries(11);
    public final RateHistory rates = new RateHistory();
    public final PulseDetector detector = new PulseDetector();
    /**
     * About 0.0328, a time constant of 30 samples. A baseline of 0 followed by a sample of 10
     * moves the baseline to 0.328.
     */
    public final double alpha = 1.0 - Math.exp(-(1.0 / 30.0));
    public double baseline = Double.NaN;
    public long firstTime = Long.MIN_VALUE;
    public long lastTime = Long.MIN_VALUE;
    public TempoSnapshot current;

    public TempoTracker() {
        this.current = this.history.snapshot();
    }

    public final TempoSnapshot track(long time, double sample) {
        if (this.firstTime == Long.MIN_VALUE) this.firstTime = time;
        this.lastTime = time;
        // exponential moving average used as baseline to detrend the input
        if (Double.isNaN(this.baseline)) this.baseline = sample;
        else this.baseline += this.alpha * (sample - this.baseline);

        double detrended = sample - this.baseline;
        TimedSeries timedSeries = this.filters;
        // The detrended value passes through the first filter and then the second. Each filter
        // carries its own state from call to call.
        double firstPass = ((ResonatorFilter) timedSeries.first).process(detrended);
        double filtered = ((ResonatorFilter) timedSeries.second).process(firstPass);
        RateHistory rateHistory = this.rates;
        // ring buffer with running sum and sum of squares
        int count = rateHistory.count;
        double[] samples = rateHistory.samples;
        // Once the buffer is full, the value about to be overwritten is removed from both sums, so
        // they cover only buffered samples.
        if (count == samples.length) {
            double oldest = samples[rateHistory.index];
            rateHistory.sum -= oldest;
            rateHistory.sumSquares -= oldest * oldest;
        } else {
            rateHistory.count = count + 1;
        }
        int index = rateHistory.index;
        samples[index] = filtered;
        double sum = rateHistory.sum += filtered;
        double sumSquares = rateHistory.sumSquares = filtered * filtered + rateHistory.sumSquares;
        rateHistory.index = (index + 1) % samples.length;
        boolean outOfRange = false;

        // z-score of the newest sample within the buffer
        double zScore;
        // With fewer than four samples the statistics are too thin to use, so the z-score is 0.
        if (rateHistory.count < 4) zScore = 0.0;
        else {
            double n = rateHistory.count;
            double mean = sum / n;
            // The variance is floored at 1e-9 so constant input cannot divide by zero. For
            // example, mean 2, mean square 5 and a newest value of 4 give z = 2.
            zScore = (filtered - mean) / Math.sqrt(Math.max(1.0E-9, (sumSquares / n) - (mean * mean)));
        }

        TempoSnapshot snapshot = this.current;
        // Detection waits until the buffer holds eight samples, or all of its slots if it is
        // smaller.
        if (this.rates.count >= Math.min(this.rates.samples.length, 8)) {
            PulseDetector pulseDetector = this.detector;
            // Only positive deviations count, squared: z = -1.5 gives 0 and z = 2 gives 4.
            double positive = zScore > 0.0 ? zScore : 0.0;
            double power = positive * positive;
            pulseDetector.energy += pulseDetector.smoothing * (power - pulseDetector.energy);
            double recentPower = pulseDetector.recentAverage.add(power);
            MovingAverage background = pulseDetector.backgroundAverage;
            double backgroundPower = background.add(power);
            // time of the strongest sample of a finished pulse, or Long.MIN_VALUE
            long beatTime;
            // The background average must be at least 60% full, and hold at least two values,
            // before any pulse can open.
            if (background.count >= Math.max(2, (int) (background.buffer.length * 0.6))) {
                // A pulse stays open while recent power exceeds 1.2 times the background plus 2%
                // of the slow energy. During that time its strongest z-score and the time of that
                // score are tracked.
                if (recentPower > pulseDetector.energy * 0.02 + backgroundPower * 1.2) {
                    if (!pulseDetector.active) {
                        pulseDetector.active = true;
                        pulseDetector.startTime = time;
                        pulseDetector.peakScore = zScore;
                        pulseDetector.peakTime = time;
                    } else if (zScore > pulseDetector.peakScore) {
                        pulseDetector.peakScore = zScore;
                        pulseDetector.peakTime = time;
                    }
                    beatTime = Long.MIN_VALUE;
                } else if (pulseDetector.active) {
                    pulseDetector.active = false;
                    boolean longEnough = time - pulseDetector.startTime >= pulseDetector.minDuration;
                    long lastBeat = pulseDetector.lastBeatTime;
                    // When the pulse closes, its peak becomes a beat only if the pulse lasted
                    // minDuration and the peak is 270 ms or more after the last beat. That spacing
                    // caps output near 222 per minute. The peak z-score must also reach 1.1.
                    boolean spaced = lastBeat == Long.MIN_VALUE || pulseDetector.peakTime - lastBeat >= 270000000L;
                    if (longEnough && spaced && pulseDetector.peakScore >= 1.1) {
                        beatTime = pulseDetector.peakTime;
                        pulseDetector.lastBeatTime = beatTime;
                    } else {
                        beatTime = Long.MIN_VALUE;
                    }
                } else {
                    beatTime = Long.MIN_VALUE;
                }
            } else {
                beatTime = Long.MIN_VALUE;
            }
            if (beatTime != Long.MIN_VALUE) {
                BeatHistory beatHistory = this.history;
                // The first beat only sets the reference time, because no interval exists yet.
                if (beatHistory.lastBeat == Long.MIN_VALUE) {
                    beatHistory.lastBeat = beatTime;
                    snapshot = beatHistory.snapshot();
                } else {
                    // interval between beats in milliseconds
                    double interval = ((beatTime - beatHistory.lastBeat) / 1.0E6);
                    // The reference moves even when this beat is rejected, so the next interval is
                    // measured from here.
                    beatHistory.lastBeat = beatTime;
                    // 300 to 1500 ms corresponds to 200 down to 40 bpm.
                    if (interval < 300.0 || interval > 1500.0) {
                        outOfRange = true;
                    }
                    // A beat is also rejected if it differs from the median by more than 20%. With
                    // a median of 800 ms, anything outside 640 to 960 ms is rejected.
                    if (outOfRange || !beatHistory.intervals.isEmpty() && Math.abs(interval - beatHistory.median()) > beatHistory.median() * 0.2d) {
                        beatHistory.acceptedCount = 0;
                        beatHistory.rejectedCount++;
                        // Three rejections in a row, since any accepted interval zeroes the
                        // counter, discard all intervals. They drop the state back to 1 unless it
                        // is already locked.
                        if (beatHistory.rejectedCount >= 3) {
                            beatHistory.intervals.clear();
                            if (beatHistory.state != 3) {
                                beatHistory.state = 1;
                            }
                        }
                        snapshot = beatHistory.snapshot();
                    } else {
                        beatHistory.rejectedCount = 0;
                        beatHistory.intervals.addLast(interval);
                        // At most twelve intervals are kept, of which recent uses the newest six.
                        while (beatHistory.intervals.size() > 12) {
                            beatHistory.intervals.removeFirst();
                        }
                        beatHistory.acceptedCount++;
                        if (beatHistory.state != 3) {
                            // State 2 needs three accepted intervals in a row whose rates span at
                            // most 12 bpm.
                            if (beatHistory.acceptedCount >= 3 && beatHistory.state == 1 && BeatHistory.spread(beatHistory.recent()) <= 12.0) {
                                beatHistory.state = 2;
                            }
                            if (beatHistory.state == 2) {
                                List<Double> recent = beatHistory.recent();
                                if (recent.size() >= 3) {
                                    double total = 0.0d;
                                    for (Double item : recent) {
                                        total += item;
                                    }
                                    // Locking needs at least 3500 ms of recent intervals within 5
                                    // bpm. At 800 ms per beat, four intervals total 3200 ms, so a
                                    // fifth is needed; the rate is then frozen at the median.
                                    if (total >= 3500.0 && BeatHistory.spread(recent) <= 5.0) {
                                        beatHistory.state = 3;
                                        beatHistory.lockedBpm = 60000.0 / beatHistory.median();
                                    }
                                }
                            }
                        }
                        snapshot = beatHistory.snapshot();
                    }
                }
                // The current field changes only when a beat arrives, so samples without a beat
                // leave the reported values as they were.
                this.current = snapshot;
            }
        }

        TempoSnapshot result = this.current;
        // Returns a new snapshot copying the state, rate and count of the current one.
        return new TempoSnapshot(result.state, result.bpm, result.count);
    }

    public final void reset() {
        TimedSeries timedSeries = this.filters;
        ResonatorFilter highPass = (ResonatorFilter) timedSeries.first;
        highPass.stateOne = 0.0;
        highPass.stateTwo = 0.0;
        ResonatorFilter lowPass = (ResonatorFilter) timedSeries.second;
        lowPass.stateOne = 0.0;
        lowPass.stateTwo = 0.0;
        RateHistory rateHistory = this.rates;
        rateHistory.count = 0;
        rateHistory.index = 0;
        rateHistory.sum = 0.0;
        rateHistory.sumSquares = 0.0;
        PulseDetector pulseDetector = this.detector;
        MovingAverage recentAverage = pulseDetector.recentAverage;
        recentAverage.count = 0;
        recentAverage.head = 0;
        recentAverage.sum = 0.0;
        MovingAverage backgroundAverage = pulseDetector.backgroundAverage;
        backgroundAverage.count = 0;
        backgroundAverage.head = 0;
        backgroundAverage.sum = 0.0;
        pulseDetector.energy = 0.0;
        pulseDetector.active = false;
        pulseDetector.startTime = 0L;
        pulseDetector.peakScore = 0.0;
        pulseDetector.peakTime = 0L;
        // With no previous beat, the first pulse after reset is not held to the 270 ms spacing.
        pulseDetector.lastBeatTime = Long.MIN_VALUE;
        BeatHistory beatHistory = this.history;
        beatHistory.intervals.clear();
        beatHistory.lastBeat = Long.MIN_VALUE;
        beatHistory.acceptedCount = 0;
        beatHistory.rejectedCount = 0;
        beatHistory.state = 1;
        beatHistory.lockedBpm = 0.0;
        this.baseline = Double.NaN;
        this.firstTime = Long.MIN_VALUE;
        this.lastTime = Long.MIN_VALUE;
        // Rebuilt from the cleared history, this snapshot has state 1, rate 0 and count 0.
        this.current = this.history.snapshot();
    }
}
