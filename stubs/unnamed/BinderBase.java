package unnamed;

/** Stand-in for the library base whose bind(target) ForwardingBinder implements. */
public abstract class BinderBase {
    public abstract void bind(BindTarget target);
}
