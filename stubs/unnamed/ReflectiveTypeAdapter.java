package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

/** Stand-in for Gson's ReflectiveTypeAdapterFactory.Adapter: hands on to Gson's reflective adapter. */
public final class ReflectiveTypeAdapter extends TypeAdapter {
    public final com.google.gson.TypeAdapter gsonAdapter;

    public ReflectiveTypeAdapter(com.google.gson.TypeAdapter gsonAdapter) {
        this.gsonAdapter = gsonAdapter;
    }

    @Override
    public Object read(JsonReader reader) throws MalformedURLException, UnknownHostException, JsonReadException {
        return TypeAdapter.readGson(gsonAdapter, reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        gsonAdapter.write(writer, value);
    }
}
