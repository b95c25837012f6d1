/*
 * An adapter that forwards each key event to a target and returns the target's dispatch result as
 * its own.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyEventDelegate implements KeyEventHandler {
    public final KeyEventTarget delegate;

    public KeyEventDelegate(KeyEventTarget delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean handleKeyEvent(KeyEvent event) {
        return delegate.dispatchKeyEvent(event);
    }
}
