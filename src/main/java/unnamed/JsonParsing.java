package unnamed;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/** Parses JSON text into a JsonNode (Gson's JsonParser). */
public final class JsonParsing {
    private JsonParsing() {
    }

    /** Malformed text throws JsonResponseException. */
    public static JsonNode parseString(String text) {
        try {
            return JsonNode.of(JsonParser.parseString(text));
        } catch (JsonParseException e) {
            // Only the message is kept; the Gson cause is dropped.
            throw new JsonResponseException(e.getMessage());
        }
    }
}
