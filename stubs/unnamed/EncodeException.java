package unnamed;

/** Stand-in for firebase-encoders' EncodingException. */
public final class EncodeException extends RuntimeException {
    public EncodeException(String message) {
        super(message);
    }
}
