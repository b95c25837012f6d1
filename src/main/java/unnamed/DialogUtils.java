package unnamed;

/** State shared by the installer-update dialogs. */
public final class DialogUtils {
    /**
     * True while an update download runs; DownloadTask clears it on an error, and AuthActivity's
     * download callback after a download.
     */
    public static volatile boolean downloading;

    /**
     * Static state only. The volatile flag lets a write on the download thread be seen on the UI
     * thread.
     */
    private DialogUtils() {
    }
}
