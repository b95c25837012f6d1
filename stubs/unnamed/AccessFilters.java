package unnamed;

/** Stand-in for Gson's ReflectionAccessFilter check; no filters are registered, so every class is allowed. */
public final class AccessFilters {
    private AccessFilters() {
    }

    public static void check() {
    }
}
