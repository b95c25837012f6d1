package unnamed;

/** Reads outcomes that are either a value or a failure (ResultFailure or kotlin's own Result.Failure). */
public final class ResultUtils {
    private ResultUtils() {
    }

    public static Throwable exceptionOrNull(Object outcome) {
        // Unwraps one level, so both a Result and its bare value are accepted.
        if (outcome instanceof Result) {
            outcome = ((Result) outcome).value;
        }
        if (outcome instanceof ResultFailure) {
            return ((ResultFailure) outcome).exception;
        }
        if (outcome instanceof kotlin.Result.Failure) {
            return ((kotlin.Result.Failure) outcome).exception;
        }
        return null;
    }

    public static void throwOnFailure(Object outcome) {
        Throwable error = exceptionOrNull(outcome);
        if (error != null) {
            // The stored exception is rethrown as is, not wrapped.
            throw sneaky(error);
        }
    }

    /**
     * Throws the cause unchanged, checked or not: T is inferred as RuntimeException, so no throws
     * clause is needed. The return type only lets callers write "throw".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable error) throws T {
        throw (T) error;
    }
}
