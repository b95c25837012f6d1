package unnamed;

/** Stand-in for kotlinx.coroutines' DebugStrings: u() is the hex identity address of an object. */
public final class ep {
    private ep() {
    }

    public static String u(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }
}
