/*
 * Supplies KeyType primitives by wrapping a CodedStream in a RawKey; one shared instance is kept
 * in a static field.
 */
package unnamed;

import java.util.logging.Logger;

public final class KeyTypeFactory implements PrimitiveFactory {
    public static final Logger logger = Logger.getLogger(KeyTypeFactory.class.getName());

    public static final KeyTypeFactory instance = new KeyTypeFactory();

    @Override // unnamed.PrimitiveFactory
    public final Object createPrimitive(CodedStream codedStream) {
        return new RawKey(codedStream);
    }

    @Override // unnamed.PrimitiveFactory
    public final Class getKeyClass() {
        return KeyType.class;
    }

    @Override // unnamed.PrimitiveFactory
    public final Class getPrimitiveClass() {
        return KeyType.class;
    }
}
