package unnamed;

import android.view.View;

/** Stand-in for androidx.core's ViewCompat getter TypedHolder calls. */
public final class ViewSupport {
    private ViewSupport() {
    }

    public static boolean getFitsSystemWindows(View view) {
        return view.getFitsSystemWindows();
    }
}
