// Stand-in for a library internal (fragment/transition pending update): a flag and a process step.
package app.dispatch;

public class PendingUpdate {
    public boolean requested;

    public void process() {
    }
}
