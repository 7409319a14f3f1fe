// Stand-in for a library internal (Firebase components): a set of providers filled once ready.
package v2;

import B2.a_2;

import java.util.HashSet;
import java.util.Set;

public class n_2 {
    public final Set<a_2> a = new HashSet<>();
    public Set<Object> b;
}
