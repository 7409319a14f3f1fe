// Stand-in for a library internal (a view lookup result).
package session;

public class SessionStatus {
}
