package unnamed;

/**
 * Stand-in for androidx.transition's Transition (not on the classpath): the listener removal
 * OverlayRemoveListener calls. Nothing here adds listeners, so there is none to remove.
 */
public class TransitionBase {
    public TransitionBase removeListener(TransitionListenerBase listener) {
        return this;
    }
}
