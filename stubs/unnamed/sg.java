package unnamed;

import com.google.crypto.tink.util.Bytes;

/** Stand-in for Tink's Bytes.copyFrom. */
public final class sg {
    private sg() {
    }

    public static Bytes a(byte[] data) {
        return Bytes.copyFrom(data);
    }
}
