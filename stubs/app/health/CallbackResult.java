// Stand-in for a library internal (Play services API): a call's result.
package app.health;

public class CallbackResult {
}
