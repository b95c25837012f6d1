/*
 * A holder built around a starting state; it returns that state as its delegate and clones through
 * duplicate().
 */
package unnamed;

public final class CopyableHolder extends AbstractContextBase implements CloneableMarker {
    @Override
    public final StateHolder getDelegate() {
        return state;
    }

    @Override
    public final Object clone() {
        return duplicate();
    }

    public CopyableHolder(StateHolder initial) {
        super(initial);
    }
}
