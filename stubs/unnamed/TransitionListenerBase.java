package unnamed;

/** Stand-in for androidx.transition's TransitionListenerAdapter. */
public abstract class TransitionListenerBase {
    public void onTransitionEnd(TransitionBase transition) {
    }
}
