// Stand-in for a library internal (Play services tasks): a task completed once with a result.
package app.async;

public class SimpleTask {
    public boolean complete;
    public Object result;

    public void setResult(Object result) {
        this.result = result;
        this.complete = true;
    }

    public void finish() {
        setResult(null);
    }

    public boolean isSuccessful() {
        return this.complete;
    }

    public Object getResult() {
        return this.result;
    }
}
