/*
 * When a transition ends, removes it from the per-scene-root list held in overlays and then
 * unregisters itself from that transition.
 */
package unnamed;

import android.view.ViewGroup;

import java.util.ArrayList;

public final class OverlayRemoveListener extends TransitionListenerBase {
    public final SceneRootHolder sceneRootHolder;
    public final CompactMap overlays;

    public OverlayRemoveListener(SceneRootHolder sceneRootHolder, CompactMap overlays) {
        this.sceneRootHolder = sceneRootHolder;
        this.overlays = overlays;
    }

    @Override // unnamed.TransitionListenerBase
    public final void onTransitionEnd(TransitionBase transition) {
        // The scene root is read from the holder when the transition ends, not when the listener
        // is built.
        ViewGroup sceneRoot = this.sceneRootHolder.sceneRoot;
        ((ArrayList) this.overlays.getOrDefault(sceneRoot, null)).remove(transition);
        // Detaching here means later end events from this transition no longer reach this
        // listener.
        transition.removeListener(this);
    }
}
