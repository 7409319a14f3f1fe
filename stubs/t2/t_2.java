// Stand-in for a library internal (futures): a listenable future.
package t2;

import java.util.concurrent.Future;

public interface t_2 extends Future<Object> {
}
