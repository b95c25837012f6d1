/*
 * A thread-safe lazy holder that runs its initializer at most once and caches the result. A
 * private sentinel marks "not yet computed" so that a null result is still cached. Reads use
 * double-checked locking over volatile fields.
 */
package unnamed;

public final class SynchronizedLazy implements ValueProvider {
    public static final Object UNINITIALIZED = new Object();
    public volatile ValueProvider initializer;
    public volatile Object value;

    public SynchronizedLazy(ValueProvider initializer) {
        this.initializer = initializer;
        this.value = SynchronizedLazy.UNINITIALIZED;
    }

    @Override
    public final Object get() {
        Object o = this.value;
        if (o == UNINITIALIZED) {
            synchronized (this) {
                o = this.value;
                if (o == UNINITIALIZED) {
                    // If the initializer throws, value stays UNINITIALIZED, so a later call tries
                    // again.
                    o = this.initializer.get();
                    this.value = o;
                    // Clearing the initializer releases it once the value is stored; it is never
                    // used again.
                    this.initializer = null;
                }
            }
        }

        return o;
    }

}
