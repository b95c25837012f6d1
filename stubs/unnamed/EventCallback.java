package unnamed;

/** Stand-in for a library event listener. */
public interface EventCallback {
    void onEvent(int code, Object payload);
}
