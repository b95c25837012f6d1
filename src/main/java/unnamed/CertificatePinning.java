package unnamed;

import java.util.Set;

import okhttp3.CertificatePinner;
import okhttp3.HttpUrl;

/**
 * The pins AppUtils builds (OkHttp's CertificatePinner). They apply to the host of the API
 * address (AppUtils.getBaseUrl); pins only take effect on TLS connections.
 */
public final class CertificatePinning {
    public final Set<CertificatePin> pins;

    public CertificatePinning(Set pins, Object certificateChainCleaner) {
        this.pins = pins;
    }

    CertificatePinner toPinner() {
        HttpUrl base = HttpUrl.parse(AppUtils.getBaseUrl());
        if (base == null || pins.isEmpty()) {
            return CertificatePinner.DEFAULT;
        }
        CertificatePinner.Builder builder = new CertificatePinner.Builder();
        for (CertificatePin pin : pins) {
            builder.add(base.host(), pin.pin);
        }
        return builder.build();
    }
}
