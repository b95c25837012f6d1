package unnamed;

import android.util.Base64;

import java.io.File;

/** Package download helpers for PackageActionTask mode 2. */
public final class PackageDownloader {
    private PackageDownloader() {
    }

    /** Base64 text (standard alphabet) to bytes. */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    /** A download must come from the API's own scheme and host (AppUtils.getBaseUrl). */
    public static boolean isAllowedUrl(String url) {
        // A null or unparsable URL is refused.
        okhttp3.HttpUrl target = url == null ? null : okhttp3.HttpUrl.parse(url);
        okhttp3.HttpUrl base = okhttp3.HttpUrl.parse(AppUtils.getBaseUrl());
        // Scheme must match exactly; the host is compared ignoring case.
        return target != null && base != null
                && target.scheme().equals(base.scheme())
                && target.host().equalsIgnoreCase(base.host());
    }

    /** Leaves the extracted files readable by the package installer. */
    public static void finishExtraction(File dir) {
        File[] children = dir.listFiles();
        // listFiles gives null when dir is not a directory or cannot be read.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                finishExtraction(child);
            } else {
                // ownerOnly false makes the file readable by all users, not only this app.
                child.setReadable(true, false);
            }
        }
    }
}
