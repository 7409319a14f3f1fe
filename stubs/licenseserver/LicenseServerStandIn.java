// Stand-in for the licence server (an outside server that can't be had): a loopback HTTP server that refuses every activation and restore.
package licenseserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Answers every /license/ request with an error object (code and message); it never makes or accepts a key. */
public final class LicenseServerStandIn {
    public final HttpServer server;
    /** Each request as "path body", in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public LicenseServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/license/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            boolean restore = path.endsWith("/restore");
            String error = restore
                    ? "{\"code\":\"NOT_FOUND\",\"message\":\"No purchase found for this order ID.\"}"
                    : "{\"code\":\"INVALID_KEY\",\"message\":\"This activation key is not valid.\"}";
            byte[] out = ("{\"success\":false,\"error\":" + error + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(restore ? 404 : 403, out.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs on the port of the default license_base_url setting (8765) unless one is given. */
    public static void main(String[] args) throws IOException {
        new LicenseServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }
}
