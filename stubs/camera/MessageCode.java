// Stand-in for a library internal (camera2 capture session states).
package camera;

public final class MessageCode {
    public static int toIndex(int state) {
        return state;
    }

    public static String describe(int state) {
        return String.valueOf(state);
    }
}
