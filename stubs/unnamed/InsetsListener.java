package unnamed;

import android.view.View;

/** Stand-in for androidx.core's OnApplyWindowInsetsListener over WindowInsetsData. */
public interface InsetsListener {
    WindowInsetsData onApplyWindowInsets(View view, WindowInsetsData insets);
}
