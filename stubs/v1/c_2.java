// Stand-in for a library internal (Play services): a client told its account accessor and scopes.
package v1;

import java.util.Set;

public interface c_2 {
    void i(x1.e accessor, Set<Object> scopes);
}
