package unnamed;

/** An admin API answer that TypedHolder.execute let through: HTTP status and body text. */
public final class ApiResponse {
    public final int code;
    public final String body;

    public ApiResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
