package unnamed;

/** Stand-in for Tink's OutputPrefixType proto enum (same order); b() is its number. */
public enum fj0 {
    UNKNOWN_PREFIX, TINK, LEGACY, RAW, CRUNCHY;

    public int b() {
        return ordinal();
    }
}
