package unnamed;

import com.google.gson.JsonPrimitive;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

/** Stand-in for Gson's TypeAdapter, reading through the JsonReader stand-in. */
public abstract class TypeAdapter {
    public abstract Object read(JsonReader reader) throws MalformedURLException, UnknownHostException, JsonReadException;

    public abstract void write(JsonWriter writer, Object value) throws IOException;

    /** Reads with a Gson adapter from the reader's Gson source; its I/O failures come as JsonReadException. */
    static Object readGson(com.google.gson.TypeAdapter gsonAdapter, JsonReader reader) throws JsonReadException {
        try {
            return gsonAdapter.read(reader.source);
        } catch (JsonReadException e) {
            throw e;
        } catch (IOException e) {
            JsonReadException wrapped = new JsonReadException(e.getMessage());
            wrapped.initCause(e);
            throw wrapped;
        }
    }

    /** Gson's own adapter seen through this shape; Gson's reflective adapters come back as ReflectiveTypeAdapter. */
    public static TypeAdapter of(com.google.gson.TypeAdapter gsonAdapter) {
        if (gsonAdapter instanceof ReflectiveTypeAdapterFactory.Adapter) {
            return new ReflectiveTypeAdapter(gsonAdapter);
        }
        return new TypeAdapter() {
            @Override
            public Object read(JsonReader reader) throws MalformedURLException, UnknownHostException, JsonReadException {
                // A promoted name is read as the string value it stands for.
                if (reader.namePromoted()) {
                    return gsonAdapter.fromJsonTree(new JsonPrimitive(reader.nextString()));
                }
                return readGson(gsonAdapter, reader);
            }

            @Override
            public void write(JsonWriter writer, Object value) throws IOException {
                gsonAdapter.write(writer, value);
            }
        };
    }
}
