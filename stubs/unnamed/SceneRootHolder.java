package unnamed;

import android.view.ViewGroup;

/** Stand-in for androidx.transition's MultiListener: the scene root a transition runs in. */
public class SceneRootHolder {
    public final ViewGroup sceneRoot;

    public SceneRootHolder(ViewGroup sceneRoot) {
        this.sceneRoot = sceneRoot;
    }
}
