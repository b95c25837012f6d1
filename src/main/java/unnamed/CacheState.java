/*
 * Two public mutable fields, a dirty flag and a long timestamp, with no synchronization.
 */
package unnamed;

public final class CacheState {
    public boolean dirty;
    public long timestamp;
}
