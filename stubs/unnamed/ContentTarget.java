package unnamed;

import android.view.View;

/** Stand-in for the view an InputConnectionCompat commit-content listener delivers to. */
public final class ContentTarget {
    public final View view;

    public ContentTarget(View view) {
        this.view = view;
    }
}
