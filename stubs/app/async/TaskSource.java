// Stand-in for a library internal (Play services tasks): a task completion source.
package app.async;

public class TaskSource {
    public final SimpleTask task = new SimpleTask();
}
