package unnamed;

/** Stand-in for the library's wrapped-message runtime failure. */
public final class MessageException extends RuntimeException {
    public MessageException(String message) {
        super(message);
    }
}
