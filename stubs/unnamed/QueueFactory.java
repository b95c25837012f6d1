package unnamed;

import java.util.ArrayDeque;
import java.util.TreeMap;

/** Stand-in for Gson's default constructors: kind 10 an ArrayDeque, 11 a TreeMap. */
public final class QueueFactory implements InstanceSupplier {
    public final int kind;

    public QueueFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createCollection() {
        return kind == 10 ? new ArrayDeque<>() : new TreeMap<>();
    }
}
