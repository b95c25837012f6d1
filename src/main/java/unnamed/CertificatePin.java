package unnamed;

/** One certificate pin, "sha256/<base64 of the public key hash>". */
public final class CertificatePin {
    public final String pin;

    public CertificatePin(String pin) {
        this.pin = pin;
    }
}
