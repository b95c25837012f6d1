package unnamed;

import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.util.Bytes;
import com.google.crypto.tink.util.SecretBytes;

/** Stand-in for Tink's SecretBytes made from plain key bytes. */
public final class r40 {
    public final SecretBytes secret;

    public r40(Bytes bytes) {
        this.secret = SecretBytes.copyFrom(bytes.toByteArray(), InsecureSecretKeyAccess.get());
    }
}
