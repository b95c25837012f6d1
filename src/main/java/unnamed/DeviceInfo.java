package unnamed;

import android.content.Context;

/** The id this device is known by on the server (its Android id). */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /**
     * Delegates to AppUtils.getAndroidId, so every caller gets that same id.
     */
    public static String getDeviceId(Context context) {
        return AppUtils.getAndroidId(context);
    }
}
