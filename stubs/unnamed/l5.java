package unnamed;

import com.google.crypto.tink.aead.XChaCha20Poly1305Parameters;

/** Stand-in for Tink's XChaCha20Poly1305Parameters.Variant: E = TINK, F = CRUNCHY, G = NO_PREFIX. */
public final class l5 {
    public static final l5 E = new l5(XChaCha20Poly1305Parameters.Variant.TINK);
    public static final l5 F = new l5(XChaCha20Poly1305Parameters.Variant.CRUNCHY);
    public static final l5 G = new l5(XChaCha20Poly1305Parameters.Variant.NO_PREFIX);
    public final XChaCha20Poly1305Parameters.Variant variant;

    private l5(XChaCha20Poly1305Parameters.Variant variant) {
        this.variant = variant;
    }
}
