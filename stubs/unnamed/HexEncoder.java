package unnamed;

import java.security.GeneralSecurityException;

/** Stand-in for the merged library throw helpers the Gson and Tink fragments call. */
public final class HexEncoder {
    private HexEncoder() {
    }

    /** Gson's unexpected-token failure: "<prefix><token> at path <path>". */
    public static void unexpectedToken(String prefix, String token, String path) {
        throw new IllegalStateException(prefix + token + " at path " + path);
    }

    /** Tink's key-parsing failure. */
    public static void throwParseFailure(String message) throws GeneralSecurityException {
        throw new GeneralSecurityException(message);
    }
}
