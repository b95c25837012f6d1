package unnamed;

import java.io.IOException;

/** Stand-in for protobuf's InvalidProtocolBufferException. */
public final class e60 extends IOException {
    public e60(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
