package unnamed;

import com.google.gson.internal.LinkedTreeMap;

import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListMap;

/** Stand-in for Gson's default constructors: kind 10 a TreeSet, 11 a ConcurrentSkipListMap, 12 a LinkedTreeMap. */
public final class SortedCollectionFactory implements InstanceSupplier {
    public final int kind;

    public SortedCollectionFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createCollection() {
        switch (kind) {
            case 10:
                return new TreeSet<>();
            case 11:
                return new ConcurrentSkipListMap<>();
            default:
                return new LinkedTreeMap<>();
        }
    }
}
