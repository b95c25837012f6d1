package unnamed;

/** Stand-in for the library's single-value holders (lazy encoder, InputContentInfoCompat). */
public class ValueHolder {
    public Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
