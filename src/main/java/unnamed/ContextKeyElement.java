/*
 * A singleton coroutine context element that serves as its own key, so lookups and removals match
 * only this one instance.
 */
package unnamed;

/**
 * Singleton context element that serves as its own key. This class cannot be inherited.
 */
public final class ContextKeyElement implements CoroutineContextElement, ContextKey {
    public static final ContextKeyElement INSTANCE = new ContextKeyElement();

    @Override
    public final ContextKey getKey() {
        return this;
    }

    @Override
    public final Object fold(Object initial, BinaryFunction operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        if (context == EmptyContext.INSTANCE) {
            return this;
        }
        // A non-empty context is folded starting from this element, and the lambda does each
        // combining step.
        return (CoroutineContext) context.fold(this, new IndexedLambda(19));
    }

    @Override
    public final CoroutineContextElement get(ContextKey key) {
        // A key matches only when it equals this instance; minusKey then leaves the empty context.
        if (ObjectUtils.areEqual(this, key)) {
            return this;
        }
        return null;
    }

    @Override
    public final CoroutineContext minusKey(ContextKey key) {
        return ObjectUtils.areEqual(this, key) ? EmptyContext.INSTANCE : this;
    }
}
