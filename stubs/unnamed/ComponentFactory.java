package unnamed;

/** Stand-in for Firebase's ComponentFactory: makes a component from the container. */
public interface ComponentFactory {
    Object create(ComponentContainer container);
}
