package unnamed;

/** Stand-in for the library's text test PrecomputedTextFilter extends. */
public abstract class TextMatcher {
    public final int mode;

    public TextMatcher(int mode) {
        this.mode = mode;
    }

    public abstract boolean isPrecomputed(CharSequence text);
}
