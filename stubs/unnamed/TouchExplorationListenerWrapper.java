package unnamed;

import android.view.accessibility.AccessibilityManager;

/**
 * Stand-in for androidx.core's platform wrapper of a TouchExplorationListener. Equal wrappers
 * wrap the same listener, so a fresh wrapper removes the registered one.
 */
public final class TouchExplorationListenerWrapper implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final TouchExplorationListener listener;

    public TouchExplorationListenerWrapper(TouchExplorationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTouchExplorationStateChanged(boolean enabled) {
        listener.onTouchExplorationStateChanged(enabled);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TouchExplorationListenerWrapper && listener.equals(((TouchExplorationListenerWrapper) other).listener);
    }

    @Override
    public int hashCode() {
        return listener.hashCode();
    }
}
