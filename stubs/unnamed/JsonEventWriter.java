package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Stand-in for firebase-encoders-json's JsonValueObjectEncoderContext: writes an object as JSON
 * to the writer. Objects are written field by field by Gson (nulls left out when
 * ignoreNullValues); the encoder maps are kept as given.
 */
public final class JsonEventWriter {
    public final JsonWriter jsonWriter;
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final Object fallbackEncoder;
    private final Gson gson;

    public JsonEventWriter(Writer writer, Map objectEncoders, Map valueEncoders, Object fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        GsonBuilder builder = new GsonBuilder();
        if (!ignoreNullValues) {
            builder.serializeNulls();
        }
        this.gson = builder.create();
    }

    public JsonEventWriter write(Object value) throws IOException {
        try {
            // The encoder maps and fallback are never consulted, unlike the real context, which
            // encodes through them.
            gson.toJson(value, value == null ? Object.class : value.getClass(), jsonWriter);
        } catch (JsonIOException e) {
            throw new EncodeException(e.getMessage());
        }
        return this;
    }

    public void finish() throws IOException {
        jsonWriter.flush();
    }
}
