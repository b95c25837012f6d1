/*
 * Wraps a sequence so it can be iterated once. The first iterator call atomically takes the source
 * and clears it, so every later call reaches the state error.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.sequences.Sequence;

public final class OnceSequence implements Sequence {
    public final AtomicReference source;

    public OnceSequence(Sequence source) {
        this.source = new AtomicReference(source);
    }

    @Override
    public final Iterator iterator() {
        Sequence sequence = (Sequence) this.source.getAndSet(null);
        if (sequence != null) {
            return sequence.iterator();
        }
        StateErrors.throwStateError("This sequence can be consumed only once.");
        return null;
    }
}
