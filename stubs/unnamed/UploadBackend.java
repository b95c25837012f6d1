package unnamed;

/** Stand-in for datatransport's CctTransportBackend: read timeout and the JSON encoder config holder. */
public final class UploadBackend {
    public final int readTimeout;
    public final ValueHolder encoder;

    public UploadBackend(int readTimeout, ValueHolder encoder) {
        this.readTimeout = readTimeout;
        this.encoder = encoder;
    }
}
