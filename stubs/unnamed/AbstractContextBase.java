package unnamed;

import java.lang.reflect.Constructor;

/**
 * Stand-in for the base of the three state holders (WrappedValueNode, CopyableHolder,
 * ClonableHolder): holds one StateHolder, read under the names each subclass uses; copy() and
 * duplicate() build a new holder of the same class around a copy of the state.
 */
public abstract class AbstractContextBase {
    public final StateHolder wrapped;
    public final StateHolder state;
    public final StateHolder source;

    protected AbstractContextBase(StateHolder holder) {
        this.wrapped = holder;
        this.state = holder;
        this.source = holder;
    }

    public StateHolder getWrapped() {
        return wrapped;
    }

    public StateHolder getDelegate() {
        return state;
    }

    public StateHolder getSource() {
        return source;
    }

    public Object copy() {
        try {
            Constructor<? extends AbstractContextBase> constructor = getClass().getConstructor(StateHolder.class);
            return constructor.newInstance(wrapped.copy());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Object duplicate() {
        return copy();
    }
}
