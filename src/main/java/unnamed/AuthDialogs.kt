package unnamed

import android.app.Dialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.quadaro.installerrtm.AuthActivity
import com.quadaro.installerrtm.CodigoPreviewResponse
import kotlinx.coroutines.launch

/** Confirm button of the activation dialog (kind 2): validates the previewed code on this device. */
internal class ConfirmActivationListener(val activity: AuthActivity, val codigo: String, val preview: CodigoPreviewResponse, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.btnVerificar.isEnabled = false
        activity.btnVerificar.text = "Ativando..."
        activity.lifecycleScope.launch {
            verifyAuthCode(activity, codigo, AppUtils.getAndroidId(activity), AppUtils.getDeviceName(),
                DeviceInfo.getDeviceId(activity), preview.activationToken)
        }
    }
}

/** Runs when a dialog shows; kind 1 gives the positive button the focus (remote-control navigation). */
internal class DialogShowListener(val dialog: Dialog, val kind: Int) : DialogInterface.OnShowListener {
    override fun onShow(d: DialogInterface?) {
        (dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.requestFocus()
    }
}
