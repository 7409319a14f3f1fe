/*
 * Immutable value record for one measurement: an id, an integer reading, a quality score, a
 * timestamp, and whether it is a heart or respiratory reading. Equality and hashing cover all five
 * fields, so two entries match only when every field matches.
 */
package app.jallaro;

public final class MeasurementEntry {
    public final long id;

    public final int value;

    public final int quality;

    public final long timestamp;

    public final MeasurementType type;

    public MeasurementEntry(
            long id,
            int value,
            int quality,
            long timestamp,
            MeasurementType type) {
        this.id = id;
        this.value = value;
        this.quality = quality;
        this.timestamp = timestamp;
        this.type = type;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference short-circuits to true; otherwise any other type, including null, is
        // unequal, and fields are compared one by one, with the enum type compared by identity.
        if (this != other) {
            if (!(other instanceof MeasurementEntry)) {
                return false;
            }

            MeasurementEntry that = (MeasurementEntry) other;
            if (this.id != that.id) {
                return false;
            }

            if (value != that.value) {
                return false;
            }

            if (quality != that.quality) {
                return false;
            }

            if (timestamp != that.timestamp) {
                return false;
            }

            if (type != that.type) {
                return false;
            }

            return true;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the same five fields that equals uses with the usual 31 multiplier, so equal
        // entries hash alike; a null type makes this throw NullPointerException.
        int result = Long.hashCode(id);
        result = (result * 31) + Integer.hashCode(value);
        result = (result * 31) + Integer.hashCode(quality);
        result = (result * 31) + Long.hashCode(timestamp);
        return (result * 31) + type.hashCode();
    }

    @Override
    public final String toString() {
        return "Entry(id="
                + id
                + ", value="
                + value
                + ", quality="
                + quality
                + ", timestamp="
                + timestamp
                + ", type="
                + type
                + ")";
    }
}
