package unnamed;

/** Stand-in for kotlin.coroutines.CoroutineContext.Key: the key of a context element. */
public interface ContextKey {
}
