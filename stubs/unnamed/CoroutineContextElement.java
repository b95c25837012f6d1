package unnamed;

/** Stand-in for kotlin.coroutines.CoroutineContext.Element: a context of one element. */
public interface CoroutineContextElement extends CoroutineContext {
    ContextKey getKey();
}
