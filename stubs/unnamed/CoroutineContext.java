package unnamed;

/** Stand-in for kotlin.coroutines.CoroutineContext: an indexed set of elements keyed by ContextKey. */
public interface CoroutineContext {
    Object fold(Object initial, BinaryFunction operation);

    CoroutineContext plus(CoroutineContext context);

    CoroutineContextElement get(ContextKey key);

    CoroutineContext minusKey(ContextKey key);
}
