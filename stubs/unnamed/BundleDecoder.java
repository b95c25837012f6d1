package unnamed;

/** Stand-in for Firebase Messaging's value decoder of a notification payload. */
public interface BundleDecoder {
    Object readNotificationIntent(BundleReader reader);
}
