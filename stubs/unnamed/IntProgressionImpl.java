package unnamed;

/** Stand-in for kotlin.ranges.IntRange built with a step (start..end). */
public final class IntProgressionImpl extends IntProgression {
    public IntProgressionImpl(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}
