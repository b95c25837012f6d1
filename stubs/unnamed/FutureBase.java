package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Stand-in for androidx's AbstractResolvableFuture: the result is set once through atomicHelper's
 * compare-and-set, then complete() wakes the waiters. An ExceptionValue result fails get().
 */
public abstract class FutureBase implements Future<Object> {
    /** The stored value for a null result. */
    public static final Object NULL = new Object();
    public static final AtomicHelper atomicHelper = new AtomicHelper();
    public volatile Object value;

    /** Compare-and-set on a future's value. */
    public static final class AtomicHelper {
        private static final AtomicReferenceFieldUpdater<FutureBase, Object> VALUE =
                AtomicReferenceFieldUpdater.newUpdater(FutureBase.class, Object.class, "value");

        public boolean compareAndSetValue(FutureBase future, Object expect, Object update) {
            return VALUE.compareAndSet(future, expect, update);
        }
    }

    public static void complete(FutureBase future) {
        synchronized (future) {
            future.notifyAll();
        }
    }

    /**
     * Cancellation always fails here and nothing is ever cancelled, unlike
     * AbstractResolvableFuture, which can cancel a pending future.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return value != null;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        synchronized (this) {
            while (value == null) {
                wait();
            }
        }
        return resolved();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (this) {
            while (value == null) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(this, left);
            }
        }
        return resolved();
    }

    private Object resolved() throws ExecutionException {
        Object result = value;
        if (result instanceof ExceptionValue) {
            throw new ExecutionException(((ExceptionValue) result).exception);
        }
        return result == NULL ? null : result;
    }
}
