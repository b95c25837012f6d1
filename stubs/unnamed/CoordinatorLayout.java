package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for coordinatorlayout's CoordinatorLayout (not on the classpath), with the one-letter
 * fields TypedHolder's insets listener sets: n the last insets, o whether the status-bar
 * background is drawn.
 */
public class CoordinatorLayout extends FrameLayout {
    public WindowInsetsData n;
    public boolean o;

    public CoordinatorLayout(Context context) {
        super(context);
    }
}
