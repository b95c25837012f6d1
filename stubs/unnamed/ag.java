package unnamed;

/** Stand-in for Tink's Key (com.google.crypto.tink.Key): holds the real key object. */
public class ag {
    public final com.google.crypto.tink.Key key;

    public ag(com.google.crypto.tink.Key key) {
        this.key = key;
    }
}
