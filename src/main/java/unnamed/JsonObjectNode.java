package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** A JSON object (Gson's JsonObject) whose members are read by name. */
public final class JsonObjectNode extends JsonNode {
    /**
     * LinkedHashMap keeps the members in the order of the JSON text.
     */
    public final Map<String, JsonNode> members = new LinkedHashMap<>();

    public JsonObjectNode(JsonObject object) {
        super(object);
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            // Wrapped recursively, so nested objects are JsonObjectNode too.
            members.put(entry.getKey(), JsonNode.of(entry.getValue()));
        }
    }
}
