// Stand-in for a library internal (futures): a function that returns a future.
package C;

import t2.t_2;

public interface a_2 {
    t_2 a(Object previousRequest);
}
