package unnamed;

import okhttp3.OkHttpClient;

/** An HTTP client (OkHttp's OkHttpClient) built from an HttpClientBuilder. */
public final class CoroutineContextType {
    public final OkHttpClient client;

    public CoroutineContextType(HttpClientBuilder builder) {
        this.client = builder.build();
    }
}
