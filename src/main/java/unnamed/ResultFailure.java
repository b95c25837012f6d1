package unnamed;

import java.io.Serializable;

/** The failed outcome of a Result: holds the exception (kotlin.Result.Failure). */
public final class ResultFailure implements Serializable {
    public final Throwable exception;

    public ResultFailure(Throwable exception) {
        this.exception = exception;
    }

    /**
     * Same text form as kotlin.Result.Failure, e.g. "Failure(java.io.IOException: timeout)".
     */
    @Override
    public String toString() {
        return "Failure(" + exception + ")";
    }
}
