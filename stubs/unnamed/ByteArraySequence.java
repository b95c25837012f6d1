package unnamed;

/** Stand-in for protobuf's array-backed ByteString (LiteralByteString / BoundedByteString). */
public final class ByteArraySequence extends ByteSequence {
    public final byte[] bytes;
    private final int offset;
    private final int length;

    public ByteArraySequence(byte[] bytes, int offset, int length) {
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }

    public int offset() {
        return offset;
    }

    @Override
    public int size() {
        return length;
    }
}
