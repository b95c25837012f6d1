package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/** The app's Gson instance, with the argument order its callers use. */
public final class GsonHelper {
    public final Gson gson = new Gson();

    /** Parses json into type; malformed JSON throws ServerFormatException. */
    public <T> T fromJson(Class<T> type, String json) {
        // The argument order is the reverse of Gson's. Gson returns null for null or empty json,
        // and that null passes through.
        try {
            return gson.fromJson(json, type);
        } catch (ServerFormatException e) {
            throw e;
        } catch (JsonParseException e) {
            // The cause is kept, so the Gson stack trace stays visible.
            throw new ServerFormatException(e.getMessage(), e);
        }
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    /** Gson's adapter for the type, seen through the TypeAdapter shape of the fragments. */
    public TypeAdapter getAdapter(TypeToken type) {
        // Each call wraps Gson's adapter in a new TypeAdapter.
        return TypeAdapter.of(gson.getAdapter(type));
    }
}
