package unnamed;

import android.content.Intent;
import android.os.PowerManager;

/**
 * Stand-in for Firebase's WakeLockHolder (BaseAction and AbstractTransition extend it): a
 * wakeful intent holds the shared wake lock until its work completes.
 */
public abstract class CloseableUtils {
    public static final String EXTRA_WAKEFUL_INTENT = "com.google.firebase.iid.WakeLockHolder.wakefulintent";
    public static final Object LOCK = new Object();
    public static PowerManager.WakeLock wakeLock;

    /** Ends a wakeful intent: clears its mark and releases the wake lock it held. */
    public static void finishIntent(Intent intent) {
        synchronized (LOCK) {
            if (intent.getBooleanExtra(EXTRA_WAKEFUL_INTENT, false)) {
                intent.putExtra(EXTRA_WAKEFUL_INTENT, false);
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }
    }
}
