package unnamed;

import android.content.Context;

/** Where the package download goes. */
public final class StorageChecks {
    private StorageChecks() {
    }

    /** The files dir is preferred when it has at least as much free space as the cache dir. */
    public static boolean prefersFilesDir(Context context) {
        // Ties go to the files dir: with 2 GiB free in each, files wins.
        return context.getFilesDir().getUsableSpace() >= context.getCacheDir().getUsableSpace();
    }
}
