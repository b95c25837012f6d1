package unnamed;

import java.util.Iterator;

/** Stand-in for the error kotlin raises when an iterator that must be empty still has an element. */
public final class IteratorErrors {
    private IteratorErrors() {
    }

    public static RuntimeException unexpectedElement(Iterator iterator) {
        return new IllegalStateException("Unexpected element: " + iterator.next());
    }
}
