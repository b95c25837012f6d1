package unnamed;

import android.view.WindowInsets;

import java.util.Objects;

/** Stand-in for androidx.core's WindowInsetsCompat.Impl over the platform WindowInsets. */
public final class InsetsImpl {
    public final WindowInsets insets;

    public InsetsImpl(WindowInsets insets) {
        this.insets = insets;
    }

    public boolean isConsumed() {
        return insets.isConsumed();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof InsetsImpl && Objects.equals(insets, ((InsetsImpl) other).insets);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(insets);
    }
}
