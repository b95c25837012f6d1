package unnamed;

/** Stand-in for kotlin.text's delimiter matcher (CharSequence, start index) -> (index, length) pair or null. */
public interface SuspendFunction2 {
    Object findIndexOf(Object text, Object startIndex);
}
