package unnamed;

import android.os.Build;
import android.view.ContentInfo;
import android.view.View;

import java.util.WeakHashMap;

/** Stand-in for androidx.core's ViewCompat: its animator registry and performReceiveContent. */
public final class ViewTagStore {
    public static final WeakHashMap<View, Object> registry = new WeakHashMap<>();

    private ViewTagStore() {
    }

    /**
     * Hands the payload to the view's content receiver and returns what it leaves over (null when
     * all was taken). Below API 31 no receiver is registered here, so the payload comes back.
     */
    public static ContentInfoWrapper performReceiveContent(ContentTarget target, ContentInfoWrapper payload) {
        // ViewCompat would try the view's listener and fallback here.
        if (Build.VERSION.SDK_INT < 31) {
            return payload;
        }
        ContentInfo remaining = target.view.performReceiveContent(payload.toContentInfo());
        return remaining == null ? null : new ContentInfoWrapper(new TypedHolder(remaining));
    }
}
