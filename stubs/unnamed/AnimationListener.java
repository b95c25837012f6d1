package unnamed;

import android.view.View;

/** Stand-in for androidx.core's ViewPropertyAnimatorListener. */
public interface AnimationListener {
    void onAnimationStart(View view);

    void onAnimationEnd(View view);

    void onAnimationCancel(View view);
}
