package unnamed;

/** Stand-in for Firebase's ComponentFactory: makes a component from the container. */
public interface y70 {
    Object e(kb0 container);
}
