package unnamed;

import kotlin.text.StringsKt;

/** kotlin.text prefix/suffix tests, handing on to kotlin-stdlib. */
public final class StringPredicates {
    private StringPredicates() {
    }

    /**
     * With ignoreCase, characters are folded one by one, not by locale rules.
     */
    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }
}
