package unnamed;

import com.quadaro.installerrtm.PacoteUrlResponse;

/**
 * Asks /api/pacote/url (AppUtils.fetchPackageUrl) for a fresh download address; invoke() gives a
 * Result holding the URL or a ResultFailure (a null message when the reply has no URL).
 */
public final class UrlResolver {
    public final String codigo;
    public final int kind;
    public final String androidId;

    public UrlResolver(String codigo, int kind, String androidId) {
        this.codigo = codigo;
        this.kind = kind;
        this.androidId = androidId;
    }

    public Object invoke() {
        // Any other outcome, such as a ResultFailure from the request, passes through unchanged.
        Object outcome = AppUtils.fetchPackageUrl(codigo, androidId);
        if (outcome instanceof PacoteUrlResponse) {
            String url = ((PacoteUrlResponse) outcome).getUrlDownload();
            // A whitespace-only URL counts as missing, and the resulting failure carries an
            // exception with no message.
            outcome = url == null || url.trim().isEmpty() ? new ResultFailure(new Exception()) : url;
        }
        // Always boxed, so callers unwrap value before testing for failure.
        return new Result(outcome);
    }
}
