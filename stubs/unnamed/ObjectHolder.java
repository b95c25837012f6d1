package unnamed;

/** Stand-in for the library's one-value holders (keyset handle, connection-failed listener). */
public class ObjectHolder {
    public Object value;
}
