package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Paints the container's backgrounds. When container.isSplit is set only splitBackground is drawn.
 * Otherwise background is drawn first and stackedBackground is painted over it when isStacked is
 * set.
 */
public final class ActionBarBackgroundDrawable extends Drawable {
    public final ActionBarContainer container;

    public ActionBarBackgroundDrawable(ActionBarContainer container) {
        this.container = container;
    }

    @Override  // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        if (container.isSplit) {
            Drawable splitBackground = container.splitBackground;
            if (splitBackground != null) {
                splitBackground.draw(canvas);
                return;
            }
            return;
        }
        Drawable background = container.background;
        if (background != null) {
            background.draw(canvas);
        }
        Drawable stackedBackground = container.stackedBackground;
        if (stackedBackground == null || !container.isStacked) {
            return;
        }
        stackedBackground.draw(canvas);
    }

    @Override  // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // Callers cannot treat this drawable as opaque.
        return PixelFormat.UNKNOWN;
    }

    @Override  // android.graphics.drawable.Drawable
    public final void getOutline(Outline outline) {
        if (container.isSplit) {
            if (container.splitBackground != null) {
                container.splitBackground.getOutline(outline);
                return;
            }
            return;
        }
        // Outside the split case the outline comes from background alone, and is left untouched when
        // background is null.
        Drawable background = container.background;
        if (background != null) {
            background.getOutline(outline);
        }
    }

    /**
     * Alpha and colour filter are ignored here. The child drawables keep their own settings.
     */
    @Override  // android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
    }

    @Override  // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
