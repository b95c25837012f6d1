package unnamed;

public final class WrappedValueNode extends AbstractContextBase implements CloneableMarker {
    public WrappedValueNode(StateHolder wrapped) {
        super(wrapped);
    }

    @Override
    public final StateHolder getWrapped() {
        return wrapped;
    }

    /**
     * Cloning delegates to copy() rather than the default field-by-field clone.
     */
    @Override
    public final Object clone() {
        return copy();
    }
}
