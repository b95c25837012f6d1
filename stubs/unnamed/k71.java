package unnamed;

import com.google.crypto.tink.proto.XChaCha20Poly1305Key;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

/** Stand-in for Tink's XChaCha20Poly1305Key proto: B = parseFrom, z = getVersion, y = getKeyValue. */
public final class k71 {
    public final XChaCha20Poly1305Key proto;

    private k71(XChaCha20Poly1305Key proto) {
        this.proto = proto;
    }

    public static k71 B(rg value, qv registry) throws e60 {
        try {
            return new k71(XChaCha20Poly1305Key.parseFrom(value.bytes, registry.registry));
        } catch (InvalidProtocolBufferException e) {
            throw new e60(e);
        }
    }

    public int z() {
        return proto.getVersion();
    }

    public rg y() {
        return new rg(proto.getKeyValue());
    }
}
