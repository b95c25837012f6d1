package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

public final class ActivityDestructionWatcher implements Application.ActivityLifecycleCallbacks {
    /** Tracked activity; cleared once it has been destroyed. */
    public Activity activity;
    /** Cached hashCode of the tracked activity captured at construction. */
    public final int activityHash;
    /** Token expected on the pausing activity; cleared once the action is posted. */
    public Object pendingToken;
    /** Set true once the activity reached onActivityStarted. */
    public boolean started = false;
    /** Set true once the action is posted (ensures single execution). */
    public boolean posted = false;
    /** Set true when the tracked activity has been destroyed. */
    public boolean destroyed = false;

    public ActivityDestructionWatcher(Activity activity) {
        this.activity = activity;
        this.activityHash = activity.hashCode();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public final void onActivityStarted(Activity activity) {
        if (this.activity == activity) started = true;
    }

    @Override
    public final void onActivityResumed(Activity activity) {}

    @Override
    public final void onActivityPaused(Activity activity) {
        // Acts only after the tracked activity was destroyed without ever starting, and at most
        // once.
        if (destroyed && !posted && !started) {
            Object token = pendingToken;
            try {
                // Bails out unless the pausing activity still carries the recorded token; a null
                // pendingToken matches only a null field.
                if (ActivityRegistry.tokenField.get(activity) != token) return;
                // Compares against the hash captured at construction, since the activity reference
                // itself is cleared on destroy.
                if (activity.hashCode() != activityHash) return;
                Object target = ActivityRegistry.activityThreadField.get(activity);
                Handler h = ActivityRegistry.mainHandler;
                // Front of the queue so the action runs before other pending main-thread messages.
                h.postAtFrontOfQueue(new PostedAction(target, token, 3, false));
                posted = true;
                // Clearing the token together with posted keeps a later pause from posting again.
                this.pendingToken = null;
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {}

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Only reacts to the tracked activity; other destroyed activities are ignored.
        if (this.activity == activity) {
            this.activity = null;
            destroyed = true;
        }
    }
}
