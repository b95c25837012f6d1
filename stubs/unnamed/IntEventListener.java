package unnamed;

/** Stand-in for a library listener of int values (changed / settled) that TypedHolder ignores. */
public interface IntEventListener {
    void onValueChanged(int value);

    void onValueSettled(int value);
}
