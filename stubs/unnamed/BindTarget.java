package unnamed;

/** Stand-in for the receiver of a binder's (code, payload) dispatch. */
public interface BindTarget {
    void dispatch(int code, Object payload);
}
