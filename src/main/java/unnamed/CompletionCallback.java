package unnamed;

/** Told when every game pack downloaded without errors. */
public interface CompletionCallback {
    void onComplete();
}
