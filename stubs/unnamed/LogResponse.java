package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;

/** Stand-in for datatransport's LogResponse: the server's nextRequestWaitMillis (0 when absent). */
public final class LogResponse {
    public final long nextRequestMillis;

    public LogResponse(long nextRequestMillis) {
        this.nextRequestMillis = nextRequestMillis;
    }

    public static LogResponse parse(Reader reader) {
        JsonElement root = JsonParser.parseReader(reader);
        long wait = 0;
        if (root.isJsonObject()) {
            JsonElement value = ((JsonObject) root).get("nextRequestWaitMillis");
            if (value != null && value.isJsonPrimitive()) {
                wait = value.getAsLong();
            }
        }
        return new LogResponse(wait);
    }
}
