package unnamed;

/** Stand-in for protobuf's MessageInfoFactory: says which message classes it describes. */
public interface InfoFactory {
    boolean isSupported(Class<?> type);
}
