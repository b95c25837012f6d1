package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class OnceSequence implements mt0 {
    public final AtomicReference source;

    public OnceSequence(ik source) {
        this.source = new AtomicReference(source);
    }

    @Override
    public final Iterator iterator() {
        // getAndSet makes the hand-off atomic. A second call, even a concurrent one, gets null and
        // throws.
        mt0 sequence = (mt0) this.source.getAndSet(null);
        if (sequence != null) {
            return sequence.iterator();
        }
        StateErrors.throwStateError("This sequence can be consumed only once.");
        return null;
    }
}
