package unnamed;

import com.google.crypto.tink.aead.XChaCha20Poly1305Key;

import java.security.GeneralSecurityException;

/** Stand-in for Tink's XChaCha20Poly1305Key.create, handing on to Tink. */
public final class l71 extends ag {
    private l71(XChaCha20Poly1305Key key) {
        super(key);
    }

    public static l71 h0(l5 variant, r40 keyBytes, Integer idRequirement) throws GeneralSecurityException {
        return new l71(XChaCha20Poly1305Key.create(variant.variant, keyBytes.secret, idRequirement));
    }
}
