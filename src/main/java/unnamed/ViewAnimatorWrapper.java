/*
 * Drives a view's property animator through a weak reference, so the wrapper does not keep the
 * view alive.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

public final class ViewAnimatorWrapper {
    public final WeakReference viewRef;

    public ViewAnimatorWrapper(View view) {
        this.viewRef = new WeakReference(view);
    }

    /**
     * Like the other methods, it does nothing once the view has been collected.
     */
    public final void setAlpha(float f) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            // view.animate() returns the view's one shared animator, so alpha, translation,
            // duration and listener calls all configure the same animation.
            view.animate().alpha(f);
        }
    }

    public final void cancelAnimation() {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.animate().cancel();
        }
    }

    public final void setDuration(long j) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.animate().setDuration(j);
        }
    }

    public final void setAnimationListener(AnimationListener animationListener) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            if (animationListener != null) {
                // The listener is wrapped together with the view; passing null clears any listener
                // already set.
                view.animate().setListener(new AnimationEndListener(animationListener, view));
            } else {
                view.animate().setListener(null);
            }
        }
    }

    public final void setTranslationY(float f) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.animate().translationY(f);
        }
    }
}
