package unnamed;

/**
 * Stand-in for androidx.core's AccessibilityManagerCompat.TouchExplorationStateChangeListener.
 * ActionAdapter implements it without a state handler (there it serves as the commit-content
 * listener), so the handler does nothing unless overridden.
 */
public interface TouchExplorationListener {
    default void onTouchExplorationStateChanged(boolean enabled) {
    }
}
