package unnamed;

import java.io.IOException;

/** Stand-in for Gson's MalformedJsonException. */
public final class JsonReadException extends IOException {
    public JsonReadException(String message) {
        super(message);
    }
}
