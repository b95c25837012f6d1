package unnamed;

import android.util.Log;

/** Stand-in for datatransport's Logging: tags are prefixed "TransportRuntime.". */
public final class LogUtil {
    private LogUtil() {
    }

    public static String getTag(String tag) {
        return "TransportRuntime." + tag;
    }

    public static void debug(String tag, String format, Object arg) {
        String fullTag = getTag(tag);
        if (Log.isLoggable(fullTag, Log.DEBUG)) {
            Log.d(fullTag, String.format(format, arg));
        }
    }
}
