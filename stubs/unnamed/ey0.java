package unnamed;

/** Stand-in for Tink's KeyParser: parses a serialized key. */
public interface ey0 {
    ag b(rl0 serialization) throws java.security.GeneralSecurityException;
}
