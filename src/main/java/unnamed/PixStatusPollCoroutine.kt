/*
 * Polls the PIX payment status every five seconds while the wait screen's isActive flag stays
 * true, calling statusCompraRequest on Dispatchers.IO. A "pago" reply stops the loop and the
 * timer, shows the finished layout with the generated code and wires the copy and use-code
 * buttons. A "cancelado" reply stops both and shows a cancel message. Any other status, or a
 * failed fetch, waits for the next round.
 */
package unnamed

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.quadaro.installerrtm.PixWaitActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

internal suspend fun pollPixStatus(activity: PixWaitActivity) {
    while (activity.isActive) {
        // The wait comes first, so the first check happens five seconds after start. The flag is
        // checked again after the delay because the screen may have stopped in the meantime.
        delay(5000)
        if (!activity.isActive) break

        val cached = AppStateHolder.runOn(Dispatchers.IO) {
            statusCompraRequest(activity = activity)
        }
        if (cached.isSuccess) {
            val resp = cached.getOrThrow()
            when (resp.status) {
                "pago" -> {
                    // Clearing the flag ends the while loop once this pass finishes.
                    activity.isActive = false
                    activity.countDownTimer?.cancel()
                    // A paid reply without a code shows and copies an empty string.
                    val codigo = resp.codigo ?: ""
                    activity.progressBar.visibility = View.GONE
                    activity.layoutConcluido.visibility = View.VISIBLE
                    activity.tvStatus.text = "Pagamento confirmado"
                    activity.findViewById<TextView>(ResIds.tvCodigoGerado).text = codigo

                    // Both buttons get a PixCopyClickListener with the same code, told apart only
                    // by the last argument, 1 or 2.
                    activity.findViewById<Button>(ResIds.btnCopiarCodigo).setOnClickListener(
                        PixCopyClickListener(
                            activity, codigo, 1
                        )
                    )
                    activity.findViewById<Button>(ResIds.btnUsarCodigo).setOnClickListener(
                        PixCopyClickListener(
                            activity, codigo, 2
                        )
                    )
                }

                "cancelado" -> {
                    activity.isActive = false
                    activity.countDownTimer?.cancel()
                    activity.progressBar.visibility = View.GONE
                    activity.tvStatus.text = "Pagamento cancelado. Volte e tente novamente."
                }
            }
        }
    }
}
