package unnamed;

/** Stand-in for AbstractResolvableFuture.Failure: a future's failed result. */
public final class ExceptionValue {
    public final Throwable exception;

    public ExceptionValue(Throwable exception) {
        this.exception = exception;
    }
}
