package unnamed;

/** Stand-in for protobuf's AbstractMessageLite: its serialized size comes from its schema. */
public abstract class MessageBase {
    public int serializedSize(MessageSchema schema) {
        return schema.getSerializedSize(this);
    }
}
