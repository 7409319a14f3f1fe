// Stand-in for a library internal (font request result): a status code.
package app.registry;

public class ResultValue {
    public ResultValue(int code) {
    }
}
