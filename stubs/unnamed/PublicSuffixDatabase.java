package unnamed;

/** Stand-in for okhttp's PublicSuffixDatabase companion: e is the wildcard label "*". */
public final class PublicSuffixDatabase {
    public static final byte[] e = {'*'};

    private PublicSuffixDatabase() {
    }
}
