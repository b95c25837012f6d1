package unnamed;

/**
 * A download address as AppUtils.parseDownloadInfo reads it: success flag, URL, optional
 * time-to-live in seconds (null when absent) and whether the URL is presigned.
 */
public final class DownloadUrlInfo {
    public final boolean sucesso;
    public final String url;
    public final Integer ttlSecs;
    public final boolean presigned;

    /**
     * ttlSecs is boxed, so a missing time-to-live stays null rather than 0.
     */
    public DownloadUrlInfo(boolean sucesso, String url, Integer ttlSecs, boolean presigned) {
        this.sucesso = sucesso;
        this.url = url;
        this.ttlSecs = ttlSecs;
        this.presigned = presigned;
    }
}
