package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for appcompat's ActionBarContainer, with the fields ActionBarBackgroundDrawable reads
 * (appcompat keeps its own package-private).
 */
public class ActionBarContainer {
    public Drawable background;
    public Drawable stackedBackground;
    public Drawable splitBackground;
    public boolean isSplit;
    public boolean isStacked;
}
