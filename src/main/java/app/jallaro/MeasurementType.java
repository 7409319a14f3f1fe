/*
 * Kind of measurement, each constant carrying a lowercase text label.
 */
package app.jallaro;

public enum MeasurementType {
    HEART("heart"),
    RESPIRATORY("respiratory");

    public final String label;

    MeasurementType(String label) {
        this.label = label;
    }
}
