package unnamed;

import java.net.URL;

/** Stand-in for datatransport's CctTransportBackend.HttpResponse: status, redirect and next-request delay. */
public final class SendResponse {
    public final int code;
    public final URL redirectUrl;
    public final long nextRequestMillis;

    public SendResponse(int code, URL redirectUrl, long nextRequestMillis) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.nextRequestMillis = nextRequestMillis;
    }
}
