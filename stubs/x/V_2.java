// Stand-in for a library internal (camera preview): a surface provider.
package x;

public interface V_2 {
    void h(f0_2 request);
}
