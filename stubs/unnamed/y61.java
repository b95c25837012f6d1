package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

/** Stand-in for androidx WindowInsetsCompat over platform WindowInsets: a.f(typeMask) gives the insets of those types. */
public final class y61 {
    public final Impl a;

    public y61(WindowInsets insets) {
        this.a = new Impl(insets);
    }

    public static final class Impl {
        public final WindowInsets insets;

        Impl(WindowInsets insets) {
            this.insets = insets;
        }

        /** Type bits as androidx numbers them (1 status bars, 2 navigation bars, 4 caption bar), the same as the platform's. */
        public y40 f(int typeMask) {
            Insets value = insets.getInsets(typeMask);
            return new y40(value.left, value.top, value.right, value.bottom);
        }
    }
}
