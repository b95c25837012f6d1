package unnamed

import android.app.Activity
import androidx.activity.OnBackPressedCallback

/** Back on the summary screen leaves the app: the install flow behind it is finished. */
class DoneBackPressedCallback(val activity: Activity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // finishAffinity closes every activity of this task below it too, not just this one.
        activity.finishAffinity()
    }
}
