package unnamed;

import java.io.IOException;

import okhttp3.ResponseBody;
import okio.BufferedSource;

/** A response body (OkHttp's ResponseBody). */
public final class HttpResponseBody {
    private final ResponseBody body;

    public HttpResponseBody(ResponseBody body) {
        this.body = body;
    }

    public String string() throws IOException {
        // An OkHttp body can be read only once; a second string() or readText() fails.
        return body.string();
    }

    public String readText() throws IOException {
        return body.string();
    }

    public long contentLength() {
        // This is -1 when the length is unknown.
        return body.contentLength();
    }

    public BufferedSource source() {
        return body.source();
    }
}
