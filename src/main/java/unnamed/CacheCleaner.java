package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The app's cache: clean empties it (before the summary and before opening a package app),
 * refresh re-reads whether anything is left, status is "accepted" once it is empty.
 */
public final class CacheCleaner {
    static final CacheState STATE = new CacheState();

    private CacheCleaner() {
    }

    public static void clean(Context context) {
        File[] children = context.getCacheDir().listFiles();
        if (children != null) {
            for (File child : children) {
                kotlin.io.FilesKt.deleteRecursively(child);
            }
        }
        refresh(context);
    }

    public static void refresh(Context context) {
        String[] left = context.getCacheDir().list();
        synchronized (STATE) {
            STATE.dirty = left != null && left.length > 0;
            STATE.timestamp = System.currentTimeMillis();
        }
    }

    public static String status(Context context) {
        synchronized (STATE) {
            return STATE.dirty ? "pending" : "accepted";
        }
    }
}
