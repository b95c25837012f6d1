/*
 * Abstract subtype that adds no members to CloseableUtils.
 */
package unnamed;

public abstract class BaseAction extends CloseableUtils {
}
