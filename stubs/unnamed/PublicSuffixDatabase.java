package unnamed;

/** Stand-in for okhttp's PublicSuffixDatabase companion: the wildcard label "*". */
public final class PublicSuffixDatabase {
    public static final byte[] WILDCARD_LABEL = {'*'};

    private PublicSuffixDatabase() {
    }
}
