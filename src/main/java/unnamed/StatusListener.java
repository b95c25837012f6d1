package unnamed;

/** Receives the game-pack download's progress and its final message (error or cancel). */
public interface StatusListener {
    /**
     * Carries the final error or cancel text; progress goes through onProgress.
     */
    void report(String message);

    void onProgress(TransferProgress progress);
}
