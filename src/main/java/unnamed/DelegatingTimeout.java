/*
 * Forwards every IoTimeout operation to a delegate, so all deadline and timeout state lives in
 * that delegate rather than in this wrapper.
 */
package unnamed;

import java.io.InterruptedIOException;

public final class DelegatingTimeout extends IoTimeout {
    /**
     * This field is public and not final, so it can be swapped after construction. Later calls
     * then reach the new delegate, and it must be non-null before any method runs.
     */
    public IoTimeout delegate;

    public DelegatingTimeout(IoTimeout delegate) {
        this.delegate = delegate;
    }

    @Override // unnamed.IoTimeout
    public final IoTimeout clearDeadline() {
        // Returns the delegate's own result, which need not be this wrapper.
        return this.delegate.clearDeadline();
    }

    @Override // unnamed.IoTimeout
    public final IoTimeout clearTimeout() {
        return this.delegate.clearTimeout();
    }

    @Override // unnamed.IoTimeout
    public final long deadlineNanos() {
        return this.delegate.deadlineNanos();
    }

    @Override // unnamed.IoTimeout
    public final IoTimeout deadline(long nanos) {
        return this.delegate.deadline(nanos);
    }

    @Override // unnamed.IoTimeout
    public final boolean hasDeadline() {
        return this.delegate.hasDeadline();
    }

    @Override // unnamed.IoTimeout
    public final void throwIfReached() throws InterruptedIOException {
        this.delegate.throwIfReached();
    }

    @Override // unnamed.IoTimeout
    public final IoTimeout timeout(long millis) {
        return this.delegate.timeout(millis);
    }
}
