package unnamed;

import java.io.Serializable;

/** A pair of two values (kotlin.Pair's shape with plain fields). */
public final class ApkEntry<A, B> implements Serializable {
    public final A first;
    public final B second;

    public ApkEntry(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
