package unnamed;

import android.view.View;

/** Stand-in for androidx OnApplyWindowInsetsListener over the y61 insets stand-in. */
public interface gl {
    y61 h(View view, y61 insets);
}
