package unnamed;

import android.app.Application;
import android.os.IBinder;

import com.quadaro.installerrtm.PixWaitActivity;

/**
 * Runnable posted on the main thread; the kind picks the work:
 * 1 hands the recreating token to an ActivityDestructionWatcher (first = watcher, second = token),
 * 2 unregisters the watcher (first = Application, second = watcher),
 * 3 stops the recreated activity (first = ActivityThread, second = token; ActivityRecreator's rules),
 * 6 puts the PIX copy button's label back (first = PixWaitActivity).
 */
public final class PostedAction implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;
    public final boolean flag;

    public PostedAction(Object first, Object second, int kind, boolean flag) {
        this.first = first;
        this.second = second;
        this.kind = kind;
        this.flag = flag;
    }

    public PostedAction(int kind, Object first) {
        // For kinds that take one object: second is null and flag is false.
        this(first, null, kind, false);
    }

    @Override
    public void run() {
        // Any kind other than 1, 2 or 3 runs the PIX label reset.
        switch (kind) {
            case 1:
                ((ActivityDestructionWatcher) first).pendingToken = second;
                return;
            case 2:
                ((Application) first).unregisterActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) second);
                return;
            case 3:
                try {
                    if (ActivityRegistry.stopHook != null) {
                        // The stop hook takes the activity thread, the token, false and a reason
                        // text; the legacy hook has no reason.
                        ActivityRegistry.stopHook.invoke(first, (IBinder) second, false, "AppCompat recreation");
                    } else {
                        ActivityRegistry.legacyStopHook.invoke(first, (IBinder) second, false);
                    }
                } catch (RuntimeException e) {
                    // A stop that failed for the activity itself is rethrown; other failures are dropped.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable ignored) {
                }
                return;
            default:
                ((PixWaitActivity) first).copyPixButton.setText("COPIAR CÓDIGO PIX");
        }
    }
}
