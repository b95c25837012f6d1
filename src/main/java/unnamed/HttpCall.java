package unnamed;

import java.io.IOException;

/** One HTTP exchange (OkHttp's Call), executed synchronously on the calling thread. */
public final class HttpCall {
    private final CoroutineContextType client;
    private final HttpRequest request;

    public HttpCall(CoroutineContextType client, HttpRequest request) {
        this.client = client;
        this.request = request;
    }

    /** Throws the IOException of a failed exchange unchanged. */
    public HttpResponse execute() {
        try {
            // Blocks the calling thread until the reply headers arrive.
            return new HttpResponse(client.client.newCall(request.request).execute());
        } catch (IOException e) {
            // The checked IOException leaves undeclared, so callers must catch Exception to see
            // it.
            throw HttpCall.<RuntimeException>sneaky(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable t) throws T {
        // The cast is unchecked, so t is thrown as it is, whatever T is.
        throw (T) t;
    }
}
