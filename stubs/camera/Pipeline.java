// Stand-in for a library internal (camera pipeline): pending requests and their steps.
package camera;

import async.Step;

import java.util.ArrayList;
import java.util.List;

public class Pipeline {
    public final List<Request> pending = new ArrayList<>();

    public Step wrap(Request request) {
        return new Step();
    }
}
