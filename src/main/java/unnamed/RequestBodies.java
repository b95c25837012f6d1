package unnamed;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Request bodies and media types (OkHttp's RequestBody.create and MediaType.get). */
public final class RequestBodies {
    private RequestBodies() {
    }

    /**
     * Content comes first, then the media type, the order OkHttp's create overload takes.
     */
    public static RequestBody create(String content, MediaType mediaType) {
        return RequestBody.create(content, mediaType);
    }

    /**
     * MediaType.get throws IllegalArgumentException on a malformed value.
     */
    public static MediaType mediaType(String value) {
        return MediaType.get(value);
    }
}
