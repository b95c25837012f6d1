package unnamed;

import com.google.gson.JsonIOException;

/** Stand-in for Gson's throwing ObjectConstructor: constructing fails with the stored message. */
public final class FailingConstructor implements InstanceSupplier {
    public final String message;
    public final int kind;

    public FailingConstructor(String message, int kind) {
        this.message = message;
        this.kind = kind;
    }

    @Override
    public Object createCollection() {
        throw new JsonIOException(message);
    }
}
