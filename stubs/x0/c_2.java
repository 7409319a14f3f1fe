// Stand-in for a library internal (Health Connect error status): code and message.
package x0;

public class c_2 {
    public int F;
    public String G;
}
