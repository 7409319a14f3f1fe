// Stand-in for a library internal (material text field end-icon action): only the handler call.
package app.textfield;

public interface ActionHandler {
    void handle();
}
