package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Stand-in for protobuf's Internal helpers. */
public final class ProtoInternal {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    private ProtoInternal() {
    }

    public static Object checkNotNull(String name, Object value) {
        if (value == null) {
            throw new NullPointerException(name);
        }
        return value;
    }
}
