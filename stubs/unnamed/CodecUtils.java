package unnamed;

/** Stand-in for okio's codec helpers. */
public final class CodecUtils {
    /** okio's marker for "byteCount not given". */
    public static final int DEFAULT_SIZE = -1234567890;

    private CodecUtils() {
    }

    public static int hexDigit(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        throw new IllegalArgumentException("Unexpected hex digit: " + c);
    }

    /** Resolves a byte count: the default marker means the whole size. */
    public static int checkLength(int count, int size) {
        return count == DEFAULT_SIZE ? size : count;
    }
}
