package unnamed;

import android.view.KeyEvent;

/** Stand-in for the library's key-event handler interface KeyEventDelegate implements. */
public interface KeyEventHandler {
    boolean handleKeyEvent(KeyEvent event);
}
