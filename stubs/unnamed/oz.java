package unnamed;

/** Stand-in for a one-argument Kotlin function (Function1.invoke) under its obfuscated name. */
public interface oz {
    Object g(Object argument);
}
