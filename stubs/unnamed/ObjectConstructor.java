package unnamed;

/** Stand-in for Gson's ObjectConstructor: construct() makes a new instance. */
public interface ObjectConstructor {
    Object construct();
}
