package unnamed;

/** Stand-in for the options ObjectFactory's kind-16 constructor takes. */
public final class OptionSet {
}
