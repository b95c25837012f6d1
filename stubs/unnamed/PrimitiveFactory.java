package unnamed;

/** Stand-in for Tink's PrimitiveFactory: makes a primitive from key material. */
public interface PrimitiveFactory {
    Object createPrimitive(CodedStream stream);

    Class getKeyClass();

    Class getPrimitiveClass();
}
