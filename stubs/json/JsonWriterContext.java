// Stand-in for a library internal (data transport JSON writer): writes a value as JSON text.
package json;

import java.io.IOException;
import java.io.Writer;

public final class JsonWriterContext {
    public final Writer writer;

    public JsonWriterContext(Writer writer, Object objectEncoders, Object valueEncoders, Object fallbackEncoder, boolean ignoreNullValues) {
        this.writer = writer;
    }

    public JsonWriterContext add(Object value) throws IOException {
        // Writes toString, not encoded JSON.
        this.writer.write(String.valueOf(value));
        return this;
    }

    public void finish() throws IOException {
        this.writer.flush();
    }
}
