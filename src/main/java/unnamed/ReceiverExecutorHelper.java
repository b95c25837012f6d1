package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Permission check: ContextCompat.checkSelfPermission. */
public final class ReceiverExecutorHelper {
    private ReceiverExecutorHelper() {
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, exactly as ContextCompat
     * reports it.
     */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
