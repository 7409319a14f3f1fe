package net;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Licence client state shared by the activation and restore requests: the handler their outcomes
 * are posted through, and the server's base URL.
 */
public final class Diagnostics {
    public final Handler handler;
    public final String baseUrl;

    public Diagnostics(Handler handler, String baseUrl) {
        this.handler = handler;
        this.baseUrl = baseUrl;
    }

    /** Reads the whole stream as UTF-8; a null stream reads as null. */
    public static String readAll(InputStream stream) throws IOException {
        // Null in gives null out, so callers must handle a null body.
        if (stream == null) {
            return null;
        }
        // try-with-resources closes the stream even when a read throws.
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes are read keeps a multi-byte character split across
            // buffers intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
