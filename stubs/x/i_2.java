// Stand-in for a library internal (camera core): camera rotation information.
package x;

public class i_2 {
    public int b;
}
