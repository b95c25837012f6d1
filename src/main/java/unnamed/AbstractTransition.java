/*
 * Declares an abstract subtype of CloseableUtils that adds no members of its own.
 */
package unnamed;

public abstract class AbstractTransition extends CloseableUtils {
}
