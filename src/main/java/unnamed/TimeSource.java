package unnamed;

/** A wall clock (datatransport's Clock). */
public interface TimeSource {
    /**
     * Milliseconds since the Unix epoch. A wall clock can jump, so don't use it to time intervals.
     */
    long currentTimeMillis();
}
