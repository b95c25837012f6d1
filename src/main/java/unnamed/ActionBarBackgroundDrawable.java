package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;

/**
 * Paints the container's backgrounds. When container.isSplit is set only splitBackground is drawn.
 * Otherwise background is drawn first and stackedBackground is painted over it when isStacked is
 * set.
 */
public final class ActionBarBackgroundDrawable extends Drawable {
    public final ActionBarContainer container;

    public ActionBarBackgroundDrawable(ActionBarContainer actionBarContainer) {
        this.container = actionBarContainer;
    }

    @Override  // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        ActionBarContainer actionBarContainer = this.container;
        if (actionBarContainer.isSplit) {
            Drawable drawable = actionBarContainer.splitBackground;
            if (drawable != null) {
                drawable.draw(canvas);
                return;
            }
            return;
        }
        Drawable drawable2 = actionBarContainer.background;
        if (drawable2 != null) {
            drawable2.draw(canvas);
        }
        ActionBarContainer actionBarContainer2 = this.container;
        Drawable drawable3 = actionBarContainer2.stackedBackground;
        if (drawable3 == null || !actionBarContainer2.isStacked) {
            return;
        }
        drawable3.draw(canvas);
    }

    @Override  // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // 0 is PixelFormat.UNKNOWN, so callers cannot treat this drawable as opaque.
        return 0;
    }

    @Override  // android.graphics.drawable.Drawable
    public final void getOutline(Outline outline) {
        ActionBarContainer actionBarContainer = this.container;
        if (actionBarContainer.isSplit) {
            if (actionBarContainer.splitBackground != null) {
                actionBarContainer.splitBackground.getOutline(outline);
                return;
            }
            return;
        }
        // Outside the split case the outline comes from background alone, and is left untouched when
        // background is null.
        Drawable drawable = actionBarContainer.background;
        if (drawable != null) {
            drawable.getOutline(outline);
        }
    }

    /**
     * Alpha and colour filter are ignored here. The child drawables keep their own settings.
     */
    @Override  // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
    }

    @Override  // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
