package unnamed;

/** A request address (OkHttp's HttpUrl) with its full text and host. */
public final class HttpUrl {
    public final String url;
    public final String host;

    public HttpUrl(okhttp3.HttpUrl url) {
        this.url = url.toString();
        this.host = url.host();
    }
}
