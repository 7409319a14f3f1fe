// Stand-in for a library internal (a step of a batch of work).
package async;

public class Step {
}
