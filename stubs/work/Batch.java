// Stand-in for a library internal (runs a list of steps and reports to a callback).
package work;

import async.Step;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class Batch {
    public final ArrayList<Step> steps;

    public Batch(ArrayList<Step> steps, boolean flag, Executor executor) {
        this.steps = steps;
    }

    public void start(Object callback, Executor executor) {
    }
}
