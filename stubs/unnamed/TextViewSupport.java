package unnamed;

import android.widget.TextView;

/** Stand-in for the TextView helper TypedHolder (kind 26) holds; no member is called. */
public class TextViewSupport {
    public final TextView view;

    public TextViewSupport(TextView view) {
        this.view = view;
    }
}
