/*
 * Finishes the privacy notice screen with a result code chosen by action, letting the screen that
 * started it learn whether the notice was accepted.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.quadaro.installerrtm.PrivacyNoticeActivity;

public final class PrivacyNoticeClickListener implements View.OnClickListener {
    /**
     * Compared only against 0, so any nonzero value, negative ones included, counts as accept.
     */
    public final int action;
    public final PrivacyNoticeActivity activity;

    public PrivacyNoticeClickListener(PrivacyNoticeActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    // action 0 declines the notice, anything else accepts it
    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        switch (this.action) {
            case 0:
                // The caller tells decline from accept by this result.
                activity.setResult(Activity.RESULT_CANCELED);
                // The result is set before finish so the caller receives it.
                activity.finish();
                break;
            default:
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
        }
    }
}
