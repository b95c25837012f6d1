package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Stand-in for Gson's default constructors: kind 11 an ArrayList, 12 a LinkedHashMap. */
public final class ListFactory implements InstanceSupplier {
    public final int kind;

    public ListFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createCollection() {
        return kind == 11 ? new ArrayList<>() : new LinkedHashMap<>();
    }
}
