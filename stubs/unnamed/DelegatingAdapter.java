package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

/** Stand-in for Gson's FutureTypeAdapter: forwards to delegate once it is resolved. */
public final class DelegatingAdapter extends TypeAdapter {
    /**
     * Unset delegate: NullPointerException here, IllegalStateException in Gson.
     */
    public TypeAdapter delegate;

    @Override
    public Object read(JsonReader reader) throws MalformedURLException, UnknownHostException, JsonReadException {
        return delegate.read(reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        delegate.write(writer, value);
    }
}
