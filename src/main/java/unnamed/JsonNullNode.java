package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

/** JSON null (Gson's JsonNull). */
public final class JsonNullNode extends JsonNode {
    public JsonNullNode(JsonElement element) {
        // Null is replaced by JsonNull.INSTANCE, so element is never null.
        super(element != null ? element : JsonNull.INSTANCE);
    }
}
