package unnamed;

/** Stand-in for kotlin.jvm.functions.Function1 under the name ActionAdapter implements. */
public interface UnaryFunction {
    Object invoke(Object value);
}
