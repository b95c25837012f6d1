/*
 * Recreates an activity or runs an update action on it, chosen by the mode given at construction.
 * In mode 0, API 28 and up simply call recreate(). Below that, the task reads the activity's token
 * and activity-thread object through reflected fields held in ActivityRegistry. It then registers
 * an ActivityDestructionWatcher and posts a token action to the main handler. Next it relaunches
 * (reflectively on API 26–27, otherwise through recreate()) and posts a second action carrying the
 * application and watcher. Any missing piece or failure ends in a plain recreate().
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;

import java.lang.reflect.Method;

public final class ActivityRecreateTask implements Runnable    {
    /**
     * Mode 0 takes the recreate path; every other value takes the update-action path in the
     * default branch.
     */
    public final int mode;
    public final Activity activity;
    
    public ActivityRecreateTask(final Activity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                // The update action is skipped for an activity that is finishing or already
                // destroyed, so nothing runs against a dead window.
                if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
                    UpdateState.runAction(this.activity, new Action( 1));
                    return;
                } 
                return;
            }
            case 0: {
                // A finishing activity is left alone, since recreating it would bring back a
                // screen that is being closed.
                if (this.activity.isFinishing()) {
                    return;
                }
                final Handler mainHandler = ActivityRegistry.mainHandler;
                final Method relaunchMethod = ActivityRegistry.relaunchMethod;
                final int sdk_INT = Build.VERSION.SDK_INT;
                if (sdk_INT >= 28) {
                    this.activity.recreate();
                    return;
                }
                // Falls back to a plain recreate() whenever the reflective relaunch cannot be used or fails.
                fallback: {
                    // On API 26 and 27 the reflective relaunch is the only route this block uses,
                    // so without the reflected method there is nothing to try.
                    if ((sdk_INT == 26 || sdk_INT == 27) && relaunchMethod == null) {
                        break fallback;
                    }
                    // At least one of the two stop hooks must have been resolved; they are only
                    // checked here, not called.
                    if (ActivityRegistry.stopHook == null && ActivityRegistry.legacyStopHook == null) {
                        break fallback;
                    }
                    Object token;
                    Object activityThread;
                    Application application;
                    ActivityDestructionWatcher activityDestructionWatcher;
                    boolean needsRelaunch;
                    try {
                        // Both reflected reads can throw or return null; either case leaves the
                        // block and ends in the plain recreate().
                        token = ActivityRegistry.tokenField.get(this.activity);
                        if (token == null) {
                            break fallback;
                        }
                        activityThread = ActivityRegistry.activityThreadField.get(this.activity);
                        if (activityThread == null) {
                            break fallback;
                        }
                        application = this.activity.getApplication();
                        // The watcher is registered before the first post, so it is already
                        // listening by the time the queued token action runs on the main handler.
                        activityDestructionWatcher = new ActivityDestructionWatcher(this.activity);
                        application.registerActivityLifecycleCallbacks(activityDestructionWatcher);
                        mainHandler.post (new PostedAction(activityDestructionWatcher, token, 1,  false));
                        needsRelaunch = sdk_INT == 26 || sdk_INT == 27;
                    } catch (Throwable t) {
                        break fallback;
                    }
                    boolean relaunched;
                    try {
                        if (needsRelaunch) {
                            // The relaunch receives the activity thread as receiver, then the
                            // token followed by eight null, zero or false arguments.
                            relaunchMethod.invoke(activityThread, token, null, null, 0, false, null, null, false, false);
                        }
                        else {
                            this.activity.recreate();
                        }
                        relaunched = true;
                    } catch (Throwable t) {
                        relaunched = false;
                    }
                    try {
                        // The second action is posted whether or not the relaunch worked, queued
                        // after the token action on the same handler.
                        mainHandler.post (new PostedAction(application, activityDestructionWatcher,  2,  false));
                    } catch (Throwable t) {
                        break fallback;
                    }
                    // A failed relaunch falls out of the block to the plain recreate() below.
                    if (relaunched) {
                        return;
                    }
                }
                this.activity.recreate();
            }
        }
    }
    
     
}
