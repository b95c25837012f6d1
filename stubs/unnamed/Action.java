package unnamed;

import android.app.Activity;

/**
 * Stand-in for the action ActivityRecreateTask hands UpdateState for a live activity. The code
 * 1 it is built with asks for the activity's options menu to be rebuilt.
 */
public final class Action {
    public final int code;

    public Action(int code) {
        this.code = code;
    }

    public void applyTo(Activity activity) {
        if (code == 1) {
            activity.invalidateOptionsMenu();
        }
    }
}
