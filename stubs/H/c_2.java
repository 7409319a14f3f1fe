// Stand-in for a library internal (camera core): an output key with its rotation and mirroring.
package H;

public class c_2 {
    public int f;
    public boolean g;
}
