// Stand-in for a library internal (Play services sign-in): the sign-in coordinator with its client and connection.
package w1;

import u1.a_2;

import java.util.Set;

public class t_2 {
    public Set<Object> e;
    public Client g;
    public Connection h;

    public interface Client {
        void j();
    }

    public static class Connection {
        public boolean b;
        public Object c;
        public x1.e d;
        public Set<Object> e;

        public void c(a_2 result) {
        }
    }
}
