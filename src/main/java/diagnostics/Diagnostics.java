package diagnostics;

import heartrate.TempoReading;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The measures, rate candidates and notes behind one quality result.
 */
public final class Diagnostics {
    public final LinkedHashMap<String, Double> measures;
    public final List<TempoReading> candidates;
    public final List<String> notes;

    public Diagnostics(LinkedHashMap<String, Double> measures, List<TempoReading> candidates, List<String> notes) {
        this.measures = measures;
        this.candidates = candidates;
        this.notes = notes;
    }
}
