package unnamed;

import com.google.gson.JsonParseException;

/** A server answer that is not the JSON expected (Gson's JsonParseException). */
public class ServerFormatException extends JsonParseException {
    /**
     * JsonParseException is unchecked, so handlers of Gson parse failures also catch this.
     */
    public ServerFormatException(String message) {
        super(message);
    }

    public ServerFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
