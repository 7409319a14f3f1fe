// Stand-in for a library internal (camera capture failure).
package capture;

public class CaptureFailure {
}
