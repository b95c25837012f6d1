package unnamed;

import android.content.Context;

import java.io.File;

/** Looks for the su binary and superuser apps that a rooted device carries. */
public final class RootCheck {
    private static final String[] PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"};

    private RootCheck() {
    }

    public static boolean isRooted(Context context) {
        // Paths are checked in order and the first one that exists returns true; none existing
        // gives false.
        for (String path : PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
