package unnamed;

import android.view.ViewGroup;

/** Stand-in for CoordinatorLayout.LayoutParams: a child's size and its behavior, if any. */
public class ChildLayoutParams extends ViewGroup.MarginLayoutParams {
    public Object behavior;

    public ChildLayoutParams(int width, int height) {
        super(width, height);
    }
}
