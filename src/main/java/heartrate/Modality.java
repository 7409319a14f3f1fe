/*
 * Evidence sources; RateEstimator keeps one likelihood array for each source present.
 */
package heartrate;

public enum Modality {
    SPECTRAL, 
    PERIODICITY, 
    MORPHOLOGY, 
    SPATIAL, 
    CROSS_MODAL;
}
