package unnamed;

/** Stand-in for kotlin.jvm.functions.Function2 as the context fold operation. */
public interface BinaryFunction {
    Object invoke(Object first, Object second);
}
