package unnamed;

/** Stand-in for okio's Base64 table: the standard alphabet. */
public final class Base64Table {
    public static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes(java.nio.charset.StandardCharsets.US_ASCII);

    private Base64Table() {
    }
}
