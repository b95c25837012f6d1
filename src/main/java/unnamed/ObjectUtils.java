/*
 * Null-tolerant equality and varargs hash helpers that delegate straight to java.util.Objects.
 */
package unnamed;

import java.util.Objects;

public abstract class ObjectUtils {
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static int hashOf(Object... values) {
        return Objects.hash(values);
    }
}
