package unnamed;

/** Stand-in for the library failure helpers ObjectFactory calls. */
public final class ComparatorAdapter {
    private ComparatorAdapter() {
    }

    public static void failWith(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void fail() {
        throw new IllegalStateException("An instance creator is registered for this type");
    }
}
