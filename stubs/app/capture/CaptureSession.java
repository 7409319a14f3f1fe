// Stand-in for a library internal (camera2 capture session).
package app.capture;

public class CaptureSession {
}
