package unnamed;

import okhttp3.Request;
import okhttp3.RequestBody;

/** Builds an HttpRequest (OkHttp's Request.Builder). */
public final class HttpRequestBuilder {
    private final Request.Builder builder = new Request.Builder();

    public HttpRequestBuilder url(String url) {
        builder.url(url);
        return this;
    }

    public HttpRequestBuilder setUrl(String url) {
        return url(url);
    }

    /**
     * OkHttp throws IllegalArgumentException for a GET with a body or a POST without one.
     */
    public HttpRequestBuilder method(String method, RequestBody body) {
        builder.method(method, body);
        return this;
    }

    public HttpRequestBuilder setMethod(String method, RequestBody body) {
        return method(method, body);
    }

    public HttpRequestBuilder header(String name, String value) {
        // Replaces any earlier value of the same name.
        builder.header(name, value);
        return this;
    }

    public HttpRequest build() {
        return new HttpRequest(builder.build());
    }
}
