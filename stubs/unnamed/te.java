package unnamed;

/** Stand-in for datatransport's TransportContext.builder() (priority DEFAULT). */
public final class te {
    private te() {
    }

    public static bc a() {
        bc builder = new bc();
        builder.d = al0.DEFAULT;
        return builder;
    }
}
