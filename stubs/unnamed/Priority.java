package unnamed;

/** Stand-in for datatransport's Priority with PriorityMapping.valueOf(int). */
public enum Priority {
    DEFAULT, VERY_LOW, HIGHEST;

    public static Priority valueOf(int value) {
        if (value < 0 || value >= values().length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return values()[value];
    }
}
