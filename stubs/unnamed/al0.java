package unnamed;

/** Stand-in for datatransport's Priority with PriorityMapping.valueOf as b(int). */
public enum al0 {
    DEFAULT, VERY_LOW, HIGHEST;

    public static al0 b(int value) {
        if (value < 0 || value >= values().length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return values()[value];
    }
}
