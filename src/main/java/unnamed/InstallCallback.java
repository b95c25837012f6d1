package unnamed;

/** A bound action of the install list run by MultiActionClickListener kind 0 (e.g. skipping an optional app). */
public interface InstallCallback {
    /**
     * Takes no arguments; anything it needs is bound when it is created.
     */
    void invoke();
}
