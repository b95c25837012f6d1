package unnamed;

/** Stand-in for okio's byte utilities: the hex digit bytes. */
public final class ByteUtils {
    public static final byte[] BYTES = "0123456789abcdef".getBytes(java.nio.charset.StandardCharsets.US_ASCII);

    private ByteUtils() {
    }
}
