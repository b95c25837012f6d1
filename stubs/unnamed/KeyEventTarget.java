package unnamed;

import android.view.KeyEvent;

/** Stand-in for the key-event receiver KeyEventDelegate forwards to. */
public interface KeyEventTarget {
    boolean dispatchKeyEvent(KeyEvent event);
}
