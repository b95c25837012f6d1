/*
 * Holds a StateHolder through the superclass; getSource returns the inherited source, and clone
 * delegates to the inherited copy() instead of Object.clone.
 */
package unnamed;

public final class ClonableHolder extends AbstractContextBase implements CloneableMarker {
    @Override
    public final StateHolder getSource() {
        return this.source;
    }
    
    @Override
    public final Object clone() {
        return this.copy();
    }
    

    public ClonableHolder(final StateHolder stateHolder) {
        super(stateHolder);
    }
}
