package unnamed;

/** Stand-in for protobuf's Schema: writes a message's fields through a writer and knows their encoded size. */
public interface MessageSchema {
    void writeTo(Object message, TypedHolder writer);

    int getSerializedSize(Object message);
}
