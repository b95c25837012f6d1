package unnamed;

import android.view.WindowInsets;

import java.util.Objects;

/** Stand-in for androidx.core's WindowInsetsCompat: wraps the platform insets in its impl. */
public final class WindowInsetsData {
    public final InsetsImpl impl;

    public WindowInsetsData(WindowInsets insets) {
        this.impl = new InsetsImpl(insets);
    }

    public int getSystemWindowInsetTop() {
        return impl.insets.getSystemWindowInsetTop();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WindowInsetsData && Objects.equals(impl, ((WindowInsetsData) other).impl);
    }

    @Override
    public int hashCode() {
        return impl.hashCode();
    }
}
