package unnamed;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

/**
 * Stand-in for Material's PasswordToggleEndIconDelegate: the field it toggles and its end icon,
 * checked while the password is shown.
 */
public class PasswordToggleController {
    public EditText editText;
    public boolean iconChecked;

    public PasswordToggleController(EditText editText) {
        this.editText = editText;
    }

    public void refreshIconState() {
        iconChecked = editText != null && !(editText.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
