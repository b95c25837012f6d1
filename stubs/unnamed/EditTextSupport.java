package unnamed;

import android.widget.EditText;

/** Stand-in for the EditText helper TypedHolder (kind 25) holds; no member is called. */
public class EditTextSupport {
    public final EditText view;
    public final int mode;

    public EditTextSupport(EditText view, int mode) {
        this.view = view;
        this.mode = mode;
    }
}
