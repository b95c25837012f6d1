/*
 * Static pass-throughs to android.view.Gravity that forward their arguments unchanged. They place
 * a width-by-height box inside a container, optionally offset, or fit a rectangle to a display,
 * with layoutDirection resolving relative start/end gravity.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;

public abstract class GravityHelper {
    public static void applyGravity(final int gravity, final int width, final int height, final Rect container, final int xAdjust, final int yAdjust, final Rect outRect, final int layoutDirection) {
        Gravity.apply(gravity, width, height, container, xAdjust, yAdjust, outRect, layoutDirection);
    }
    
    public static void applyGravityWithin(final int gravity, final int width, final int height, final Rect container, final Rect outRect, final int layoutDirection) {
        Gravity.apply(gravity, width, height, container, outRect, layoutDirection);
    }
    
    /**
     * The rectangle is both input and output and is adjusted in place.
     */
    public static void applyDisplayGravity(final int gravity, final Rect display, final Rect inOutRect, final int layoutDirection) {
        Gravity.applyDisplay(gravity, display, inOutRect, layoutDirection);
    }
}
