package unnamed;

import java.util.Objects;

public abstract class ObjectUtils {
    /**
     * Null-safe: two nulls are equal, and null never equals a non-null value.
     */
    public static boolean areEqual(Object obj, Object obj2) {
        return Objects.equals(obj, obj2);
    }

    /**
     * Calling hashOf() with no arguments returns 1.
     */
    public static int hashOf(Object... objArr) {
        return Objects.hash(objArr);
    }
}
