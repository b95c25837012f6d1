package unnamed;

import com.google.gson.stream.JsonToken;

/** Stand-in for the JsonToken name lookup of the int token codes JsonReader.peek() returns. */
public final class TokenNames {
    private TokenNames() {
    }

    public static String describe(int token) {
        return JsonToken.values()[token - 1].name();
    }
}
