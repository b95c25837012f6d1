package unnamed;

import okhttp3.Response;

/** An HTTP response (OkHttp's Response): status, body and the request that produced it. */
public final class HttpResponse implements java.io.Closeable {
    public final Response response;
    public final int code;
    public final HttpResponseBody body;
    /** The final request, after redirects. */
    public final HttpRequest request;

    public HttpResponse(Response response) {
        this.response = response;
        this.code = response.code();
        // OkHttp can return a response without a body, so callers check body for null.
        this.body = response.body() != null ? new HttpResponseBody(response.body()) : null;
        this.request = new HttpRequest(response.request());
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    @Override
    public void close() {
        // Must be called, directly or through the body, to free the connection.
        response.close();
    }
}
