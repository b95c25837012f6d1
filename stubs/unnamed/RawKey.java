package unnamed;

/** Stand-in for Tink's primitive made by KeyTypeFactory: wraps the key's stream. */
public final class RawKey extends KeyType {
    public final CodedStream stream;

    public RawKey(CodedStream stream) {
        this.stream = stream;
    }
}
