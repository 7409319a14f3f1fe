// Stand-in for a library internal (data transport backend): one upload request.
package backend;

import java.net.URL;

import payload.BatchRequest;

public class BackendRequest {
    public URL url;
    public String apiKey;
    public BatchRequest body;
}
