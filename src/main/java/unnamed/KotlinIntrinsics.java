package unnamed;

/** Kotlin runtime checks (kotlin.jvm.internal.Intrinsics, okio's range check). */
public class KotlinIntrinsics {
    public static void throwUninitialized(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    /** Fails when [offset, offset + count) does not lie inside an array of the given size. */
    public static void checkRange(long size, long offset, long count) {
        // offset | count is negative when either one is. size - offset < count avoids overflowing
        // offset + count. Example: size 10, offset 8, count 3 fails.
        if ((offset | count) < 0 || offset > size || size - offset < count) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + count);
        }
    }

    /** The wrap algorithm the server uses with the device public key (CORE). */
    public static final String keyWrapAlgorithm = DeviceKeys.WRAP_ALGORITHM;

    /** Base64 of the device's Android Keystore public key, or null when unavailable (CORE). */
    public static String getDevicePublicKey() {
        // Null when the keystore cannot be used.
        return DeviceKeys.publicKeyBase64();
    }
}
