// Stand-in for a library internal (data transport scheduling): reschedules stored events.
package scheduling;

import transport.BackendContext;

public class RescheduleTask {
    public Object store;
    public Scheduler scheduler;

    public interface Scheduler {
        void schedule(BackendContext context, int attempt, boolean force);
    }
}
