// Stand-in for a library internal (camera): an action that does nothing.
package app.capture;

public class NoOpAction {
}
