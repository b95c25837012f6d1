package unnamed;

import java.util.Arrays;

/** Stand-in for okio's ByteString: immutable bytes, with the UTF-8 text they came from when known. */
public final class ByteBlock {
    public static final ByteBlock DEFAULT = new ByteBlock(new byte[0]);
    public final byte[] data;
    public String utf8;

    public ByteBlock(byte[] data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteBlock && Arrays.equals(((ByteBlock) other).data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
