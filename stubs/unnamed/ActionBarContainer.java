package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for appcompat's ActionBarContainer, whose fields ActionBarBackgroundDrawable reads by
 * their one-letter names: d background, e stacked background, f split background, g is split,
 * h is stacked.
 */
public class ActionBarContainer {
    public Drawable d;
    public Drawable e;
    public Drawable f;
    public boolean g;
    public boolean h;
}
