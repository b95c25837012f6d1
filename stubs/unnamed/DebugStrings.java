package unnamed;

/** Stand-in for kotlinx.coroutines' DebugStrings: hexAddress() is the hex identity address of an object. */
public final class DebugStrings {
    private DebugStrings() {
    }

    public static String hexAddress(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }
}
