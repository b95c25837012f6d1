/*
 * Holds a view together with a map of captured values and a list of transitions aimed at it.
 * Equality and hashing use the view's identity and the map's contents, and ignore the transition
 * list.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class TransitionValues {
    public final View view;
    public final HashMap values = new HashMap();
    public final ArrayList targetedTransitions = new ArrayList();

    public TransitionValues(View view) {
        this.view = view;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof TransitionValues)) {
            return false;
        }
        TransitionValues transitionValues = (TransitionValues) other;
        // Views are compared by reference, so two holders for distinct but equal views are not
        // equal.
        return this.view == transitionValues.view && this.values.equals(transitionValues.values);
    }

    @Override
    public final int hashCode() {
        // Combines the same two parts that equals uses, so equal holders get equal hashes. A null
        // view throws here.
        return this.values.hashCode() + (this.view.hashCode() * 31);
    }

    @Override
    public final String toString() {
        String header = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        String result = (header + "    view = " + this.view + "\n").concat("    values:");
        // Appends each key with its value in the map's iteration order.
        for (String str : (Set<String>) this.values.keySet()) {
            result = result + "    " + str + ": " + this.values.get(str) + "\n";
        }
        return result;
    }
}
