package unnamed;

import android.app.Activity;

/** Stand-in for the library helper that applies an Action to an activity. */
public final class UpdateState {
    private UpdateState() {
    }

    public static void runAction(Activity activity, Action action) {
        action.applyTo(activity);
    }
}
