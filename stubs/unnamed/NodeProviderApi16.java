package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

/**
 * Stand-in for androidx.core's AccessibilityNodeProviderCompat platform provider: hands the
 * framework's calls to the compat provider (TypedHolder kind 4).
 */
public class NodeProviderApi16 extends AccessibilityNodeProvider {
    public final TypedHolder compat;

    public NodeProviderApi16(TypedHolder compat) {
        this.compat = compat;
    }

    /**
     * Text search is not forwarded, so the platform default returns null for every query.
     */
    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        NodeInfo node = compat.createNodeInfo(virtualViewId);
        return node == null ? null : node.unwrap();
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return compat.performAction(virtualViewId, action, arguments);
    }

    @Override
    public AccessibilityNodeInfo findFocus(int focus) {
        NodeInfo node = compat.findFocus(focus);
        return node == null ? null : node.unwrap();
    }
}
