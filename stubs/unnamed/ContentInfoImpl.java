package unnamed;

import android.content.ClipData;
import android.content.ClipDescription;
import android.net.Uri;
import android.view.ContentInfo;
import android.view.inputmethod.InputContentInfo;

/**
 * Stand-in for two androidx.core impl interfaces the fragments call under this one name:
 * ContentInfoCompat.Compat (getWrapped, getClip, getSource, getFlags; TypedHolder kind 19 wraps a
 * platform ContentInfo) and InputContentInfoCompat's impl (getContentUri, getDescription,
 * getLinkUri, requestPermission, unwrap; ContentInfoImpl.Input wraps an InputContentInfo).
 * Each implementer gives its side; the other side is not that object's.
 */
public interface ContentInfoImpl {
    default ContentInfo getWrapped() {
        throw new UnsupportedOperationException("not a ContentInfo");
    }

    default ClipData getClip() {
        throw new UnsupportedOperationException("not a ContentInfo");
    }

    default int getSource() {
        throw new UnsupportedOperationException("not a ContentInfo");
    }

    default int getFlags() {
        throw new UnsupportedOperationException("not a ContentInfo");
    }

    default Uri getContentUri() {
        throw new UnsupportedOperationException("not an InputContentInfo");
    }

    default ClipDescription getDescription() {
        throw new UnsupportedOperationException("not an InputContentInfo");
    }

    default Uri getLinkUri() {
        throw new UnsupportedOperationException("not an InputContentInfo");
    }

    default void requestPermission() {
        throw new UnsupportedOperationException("not an InputContentInfo");
    }

    default Object unwrap() {
        throw new UnsupportedOperationException("not an InputContentInfo");
    }

    /** InputContentInfoCompat's API 25 impl: hands on to the platform InputContentInfo. */
    final class Input implements ContentInfoImpl {
        public final InputContentInfo info;

        public Input(InputContentInfo info) {
            this.info = info;
        }

        @Override
        public Uri getContentUri() {
            return info.getContentUri();
        }

        @Override
        public ClipDescription getDescription() {
            return info.getDescription();
        }

        @Override
        public Uri getLinkUri() {
            return info.getLinkUri();
        }

        @Override
        public void requestPermission() {
            info.requestPermission();
        }

        @Override
        public Object unwrap() {
            return info;
        }
    }
}
