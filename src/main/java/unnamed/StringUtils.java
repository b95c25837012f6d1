package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/** kotlin.text string functions, handing on to kotlin-stdlib. */
public final class StringUtils {
    private StringUtils() {
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** Splits at the delimiters into at most limit parts (0 = no limit). */
    public static List<String> split(CharSequence text, String[] delimiters, int limit) {
        // Delimiters match case-sensitively, and at each position the first listed one that
        // matches wins. Example: "a,b;c" with [",", ";"] and limit 2 gives ["a", "b;c"].
        return StringsKt.split(text, delimiters, false, limit);
    }

    public static String removePrefix(String text, String prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static boolean contains(CharSequence text, String other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static int indexOfAny(CharSequence text, char[] chars, int startIndex, boolean ignoreCase) {
        return StringsKt.indexOfAny(text, chars, startIndex, ignoreCase);
    }

    /** The last int is Kotlin's default-argument mask of the compiled call; all arguments are given here. */
    public static int indexOf(CharSequence text, String other, int startIndex, boolean ignoreCase, int defaultsMask) {
        // defaultsMask is ignored, because every argument is passed explicitly.
        return StringsKt.indexOf(text, other, startIndex, ignoreCase);
    }

    public static boolean regionMatchesImpl(CharSequence text, int thisOffset, CharSequence other, int otherOffset, int length, boolean ignoreCase) {
        // Ranges past either end give false rather than an exception. Example: text "abc", offset
        // 2, length 2 fails because 2 > 3 - 2.
        if (otherOffset < 0 || thisOffset < 0 || thisOffset > text.length() - length || otherOffset > other.length() - length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            // Characters compare under Kotlin's ignoreCase rule: uppercase forms first, then
            // lowercase.
            if (!kotlin.text.CharsKt.equals(text.charAt(thisOffset + i), other.charAt(otherOffset + i), ignoreCase)) {
                return false;
            }
        }
        return true;
    }
}
