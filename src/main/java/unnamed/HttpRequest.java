package unnamed;

import okhttp3.Request;

/** An HTTP request (OkHttp's Request) and its address. */
public final class HttpRequest {
    public final Request request;
    public final HttpUrl url;

    public HttpRequest(Request request) {
        this.request = request;
        // The address text is taken once, here.
        this.url = new HttpUrl(request.url());
    }
}
