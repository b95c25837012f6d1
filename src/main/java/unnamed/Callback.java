package unnamed;

/** Told when the installer update download has finished (before the install screen opens). */
public interface Callback {
    void onDone();
}
