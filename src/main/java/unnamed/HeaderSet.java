package unnamed;

import okhttp3.Headers;

/** Request headers (OkHttp's Headers) from alternating names and values. */
public final class HeaderSet {
    public final Headers headers;

    public HeaderSet(String[] namesAndValues) {
        // Headers.of throws IllegalArgumentException on an odd count or a null entry.
        this.headers = Headers.of(namesAndValues);
    }
}
