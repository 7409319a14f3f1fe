// Stand-in for a library internal (core font loading): a font request with its callback.
package B1;

public class f {
    public Object F;
}
