package unnamed;

import android.content.Intent;

/** Stand-in for Firebase Messaging's notification payload: the intent it was read from. */
public final class NotificationData {
    public final Intent intent;

    public NotificationData(Intent intent) {
        this.intent = intent;
    }
}
