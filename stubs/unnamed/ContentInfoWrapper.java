package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

/** Stand-in for androidx.core's ContentInfoCompat: a payload over its Compat impl. */
public final class ContentInfoWrapper {
    public final ContentInfoImpl compat;

    public ContentInfoWrapper(ContentInfoImpl compat) {
        this.compat = compat;
    }

    public ClipData getClip() {
        return compat.getClip();
    }

    public int getSource() {
        return compat.getSource();
    }

    public int getFlags() {
        return compat.getFlags();
    }

    /** The platform ContentInfo (null for a payload built below API 31). */
    public ContentInfo toContentInfo() {
        return compat.getWrapped();
    }
}
