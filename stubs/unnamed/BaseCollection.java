package unnamed;

import java.util.AbstractCollection;

/** Stand-in for kotlin.collections.AbstractCollection, whose toString prints itself as "(this Collection)". */
public abstract class BaseCollection extends AbstractCollection {
}
