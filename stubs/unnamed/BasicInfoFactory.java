package unnamed;

/**
 * Stand-in for protobuf's GeneratedMessageInfoFactory (kind 0, GENERATED: generated messages)
 * and its empty factory (kind 1, which describes nothing).
 */
public final class BasicInfoFactory implements InfoFactory {
    public static final BasicInfoFactory GENERATED = new BasicInfoFactory(0);
    public final int kind;

    public BasicInfoFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean isSupported(Class<?> type) {
        return kind == 0 && MessageBase.class.isAssignableFrom(type);
    }
}
