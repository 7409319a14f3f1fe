// Stand-in for a library internal (result callback holder): takes the result it is given.
package app.result;

public class ResultHolder {
    public ResultHolder(int kind, Object target, Object owner, boolean flag) {
    }

    public void put(Object result) {
    }
}
