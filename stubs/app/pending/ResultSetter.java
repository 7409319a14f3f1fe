// Stand-in for a library internal (Health Connect client): where a service reply is delivered.
package app.pending;

public class ResultSetter {
}
