package unnamed;

/** Stand-in for the state the context holders wrap; copy() gives an independent copy. */
public interface StateHolder {
    StateHolder copy();
}
