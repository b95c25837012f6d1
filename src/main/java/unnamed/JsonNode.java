package unnamed;

import com.google.gson.JsonElement;

/** A parsed JSON value (Gson's JsonElement) with the readers AppUtils uses. */
public class JsonNode {
    public final JsonElement element;

    public JsonNode(JsonElement element) {
        this.element = element;
    }

    static JsonNode of(JsonElement element) {
        // A missing member (null) and JSON null both become JsonNullNode, so callers test only one
        // type.
        if (element == null || element.isJsonNull()) {
            return new JsonNullNode(element);
        }
        if (element.isJsonObject()) {
            return new JsonObjectNode(element.getAsJsonObject());
        }
        // Arrays and primitives stay plain nodes.
        return new JsonNode(element);
    }

    public boolean asBoolean() {
        // Gson throws on JSON null, or when the value does not convert, such as asInt on "abc".
        return element.getAsBoolean();
    }

    public String asString() {
        return element.getAsString();
    }

    public double asDouble() {
        return element.getAsDouble();
    }

    public int asInt() {
        return element.getAsInt();
    }

    /** Throws JsonResponseException when this value is not an object. */
    public JsonObjectNode asJsonObject() {
        // Only nodes that of() built from an object are JsonObjectNode.
        if (this instanceof JsonObjectNode) {
            return (JsonObjectNode) this;
        }
        throw new JsonResponseException("Not a JSON Object: " + element);
    }
}
