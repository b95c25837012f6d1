package unnamed;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/** Stand-in for androidx.core's ContentInfoCompat.BuilderCompatImpl (below API 31). */
public final class LegacyContentInfoBuilder implements ContentInfoBuilderImpl {
    public ClipData clip;
    public int source;
    public int flags;
    public Uri linkUri;
    public Bundle extras;

    @Override
    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public void setLinkUri(Uri uri) {
        this.linkUri = uri;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public ContentInfoWrapper build() {
        final ClipData clip = this.clip;
        final int source = this.source;
        final int flags = this.flags;
        // Link URI and extras are dropped here, while androidx keeps them in the built info.
        return new ContentInfoWrapper(new ContentInfoImpl() {
            @Override
            public ContentInfo getWrapped() {
                return null;
            }

            @Override
            public ClipData getClip() {
                return clip;
            }

            @Override
            public int getSource() {
                return source;
            }

            @Override
            public int getFlags() {
                return flags;
            }
        });
    }
}
