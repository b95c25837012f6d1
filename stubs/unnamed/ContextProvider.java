package unnamed;

/** Stand-in for datatransport's application-context provider. */
public final class ContextProvider {
    public final Object source;

    public ContextProvider(Object source) {
        this.source = source;
    }
}
