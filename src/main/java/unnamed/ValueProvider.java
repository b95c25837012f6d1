/*
 * A single-method interface that yields an Object on demand and takes no argument.
 */
package unnamed;

public interface ValueProvider {
    Object get();
}
