// Stand-in for a library internal (camera pipeline): a pending request.
package camera;

public class Request {
}
