// Stand-in for a library internal (camera core): receives camera rotation information.
package x;

public interface e0 {
    void c(i_2 information);
}
