package unnamed;

/** Stand-in for the marker interface the merged library lambdas share. */
public interface gi0 {
}
