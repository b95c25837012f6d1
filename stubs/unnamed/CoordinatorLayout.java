package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for coordinatorlayout's CoordinatorLayout (not on the classpath), with the fields
 * TypedHolder's insets listener sets: the last insets, and whether the status-bar background is
 * drawn.
 */
public class CoordinatorLayout extends FrameLayout {
    public WindowInsetsData lastInsets;
    public boolean drawStatusBarBackground;

    public CoordinatorLayout(Context context) {
        super(context);
    }
}
