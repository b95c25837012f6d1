package unnamed;

/** Stand-in for the Cloneable marker the context holders implement. */
public interface CloneableMarker extends Cloneable {
}
