package unnamed;

/** Stand-in for the path-motion point ObjectFactory's line-path constructor takes. */
public final class PathPoint {
}
