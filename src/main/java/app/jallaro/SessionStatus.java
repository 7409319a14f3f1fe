/*
 * Whether a session is running, has completed or was stopped.
 */
package app.jallaro;

public enum SessionStatus {
    ACTIVE,
    COMPLETE,
    STOPPED
}
