package unnamed;

import java.util.ArrayList;

/** Stand-in for androidx.transition's Transition (not on the classpath): its listeners and end. */
public class TransitionBase {
    public final ArrayList<TransitionListenerBase> listeners = new ArrayList<>();

    public TransitionBase addListener(TransitionListenerBase listener) {
        listeners.add(listener);
        return this;
    }

    public TransitionBase removeListener(TransitionListenerBase listener) {
        listeners.remove(listener);
        return this;
    }

    /** Tells every listener (a copy: they may remove themselves) that the transition ended. */
    public void end() {
        for (TransitionListenerBase listener : new ArrayList<>(listeners)) {
            listener.onTransitionEnd(this);
        }
    }
}
