package unnamed;

/** Stand-in for the library click handler MultiActionClickListener (id 2) hands the click to. */
public interface ClickDelegate {
    void handleClick();
}
