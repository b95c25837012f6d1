package unnamed;

import com.google.gson.JsonParseException;

/** A reply body that is not the JSON expected (Gson's JsonParseException). */
public class JsonResponseException extends JsonParseException {
    public JsonResponseException(String message) {
        // Extends Gson's type, so a catch of JsonParseException also catches this.
        super(message);
    }
}
