package unnamed;

/** A request address (OkHttp's HttpUrl) with its full text. */
public final class HttpUrl {
    public final String url;

    public HttpUrl(okhttp3.HttpUrl url) {
        // Only the text is kept, not the parsed form.
        this.url = url.toString();
    }
}
