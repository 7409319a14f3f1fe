// Stand-in for a library internal (Health Connect request).
package app.health.data;

public class ReadRequest {
}
