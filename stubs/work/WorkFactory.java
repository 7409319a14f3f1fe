// Stand-in for a library internal (builds a step for some data).
package work;

import async.Step;

public final class WorkFactory {
    public static Step create(Object data) {
        return new Step();
    }
}
