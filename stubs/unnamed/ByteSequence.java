package unnamed;

/** Stand-in for protobuf's ByteString. */
public abstract class ByteSequence {
    public abstract int size();
}
