// Stand-in for a library internal (Health Connect client): a service call queued on the client's handler.
package app.health.data;

import t2.u_2;

public class QueuedServiceCall {
    public QueuedServiceCall(Object client, Object name, ServiceOperation operation, u_2 future) {
    }
}
