package unnamed;

/** Stand-in for kotlin's ranges.until and Intrinsics.checkNotNull. */
public final class LangUtils {
    private LangUtils() {
    }

    /** from until to, exclusive; empty when to <= from. */
    public static IntSpan until(int from, int to) {
        return new IntSpan(from, to <= from ? from - 1 : to - 1);
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
