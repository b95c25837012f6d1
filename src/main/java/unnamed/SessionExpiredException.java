package unnamed;

/** The admin token was refused (HTTP 401/403); AdminActivity.handleError sends the user back to sign-in. */
public final class SessionExpiredException extends RuntimeException {
    /**
     * Unchecked, so it passes through callbacks and coroutines without throws clauses.
     */
    public SessionExpiredException(String message) {
        super(message);
    }
}
