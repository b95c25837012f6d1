package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import javax.net.ssl.HostnameVerifier;

/** Settings for an HTTP client (OkHttp's client builder): timeouts in seconds, pins, policy. */
public final class HttpClientBuilder {
    public CertificatePinning certificatePinning;
    public Object policy;
    /**
     * Both timeouts default to 10 seconds.
     */
    private long connectSeconds = 10L;
    private long readSeconds = 10L;

    public HttpClientBuilder connectTimeout(long seconds) {
        this.connectSeconds = seconds;
        return this;
    }

    public HttpClientBuilder readTimeout(long seconds) {
        this.readSeconds = seconds;
        return this;
    }

    OkHttpClient build() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectSeconds, TimeUnit.SECONDS)
                .readTimeout(readSeconds, TimeUnit.SECONDS);
        // Without pins, only OkHttp's default certificate checks apply.
        if (certificatePinning != null) {
            builder.certificatePinner(certificatePinning.toPinner());
        }
        // Only one policy is applied. An object that is both a HostnameVerifier and a Dns is used
        // as the verifier only.
        if (policy instanceof HostnameVerifier) {
            builder.hostnameVerifier((HostnameVerifier) policy);
        } else if (policy instanceof Dns) {
            builder.dns((Dns) policy);
        } else if (policy instanceof Authenticator) {
            builder.authenticator((Authenticator) policy);
        }
        return builder.build();
    }
}
