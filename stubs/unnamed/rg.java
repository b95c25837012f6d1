package unnamed;

import com.google.crypto.tink.shaded.protobuf.ByteString;

/** Stand-in for protobuf's ByteString (Tink's shaded copy): j() is toByteArray(). */
public final class rg {
    public final ByteString bytes;

    public rg(ByteString bytes) {
        this.bytes = bytes;
    }

    public byte[] j() {
        return bytes.toByteArray();
    }
}
