package unnamed;

/** State shared by the installer-update dialogs. */
public final class DialogUtils {
    /** True while an update download runs; DownloadTask clears it when the download ends. */
    public static volatile boolean downloading;

    private DialogUtils() {
    }
}
