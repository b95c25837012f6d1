package unnamed;

/** A boxed outcome: value is either the success value or a ResultFailure (kotlin.Result). */
public final class Result {
    /**
     * A null value counts as success, since ResultUtils finds no failure in it.
     */
    public final Object value;

    public Result(Object value) {
        this.value = value;
    }
}
