package unnamed;

import android.widget.EditText;

/**
 * Stand-in for Material's ClearTextEndIconDelegate: the field it clears and its clear icon,
 * shown only while the field holds text.
 */
public class SearchFieldController {
    public EditText editText;
    public boolean iconVisible;

    public SearchFieldController(EditText editText) {
        this.editText = editText;
    }

    public void refreshIconState() {
        // Focus is ignored here, while Material also requires the field or the icon to be focused.
        iconVisible = editText != null && editText.getText() != null && editText.getText().length() > 0;
    }
}
