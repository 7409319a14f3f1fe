// Stand-in for a library internal (camera2 session): closed flag and the owner it restarts.
package q;

public class s_2 {
    public boolean F;
    public Owner G;

    public static class Owner {
        public Target f;

        public boolean c() {
            return false;
        }
    }

    public static class Target {
        public int d0;

        public void H(boolean b) {
        }

        public void I(boolean b) {
        }
    }
}
