/*
 * Registers or unregisters a touch-exploration listener with the AccessibilityManager by wrapping
 * it in a new TouchExplorationListenerWrapper, and returns the manager's boolean result.
 */
package unnamed;

import android.view.accessibility.AccessibilityManager;

public abstract class TouchExplorationHelper {
    public static boolean addTouchExplorationListener(AccessibilityManager am, TouchExplorationListener listener) {
        return am.addTouchExplorationStateChangeListener(new TouchExplorationListenerWrapper(listener));
    }

    public static boolean removeTouchExplorationListener(AccessibilityManager am, TouchExplorationListener listener) {
        return am.removeTouchExplorationStateChangeListener(new TouchExplorationListenerWrapper(listener));
    }
}
