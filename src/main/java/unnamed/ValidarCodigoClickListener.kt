package unnamed

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import com.quadaro.installerrtm.AuthActivity

/** "Validar código" of the key-changed dialog: back to the code screen, closing this one. */
class ValidarCodigoClickListener(val kind: Int, val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // AuthActivity starts before this activity finishes, so Back from it doesn't come back
        // here.
        activity.startActivity(Intent(activity, AuthActivity::class.java))
        activity.finish()
    }
}
