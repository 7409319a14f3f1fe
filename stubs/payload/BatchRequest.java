// Stand-in for a library internal (data transport payload): a batch of log events.
package payload;

public class BatchRequest {
}
