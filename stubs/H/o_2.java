// Stand-in for a library internal (camera core): a surface processor output that takes a rotation.
package H;

public class o_2 {
    public void f(int rotationDegrees, int unused) {
    }
}
