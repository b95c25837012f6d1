package unnamed

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat

/**
 * NotificationCompat.Builder under the short field names GameDownloadService sets: v (icon
 * holder), e/f (title/text), m/n/o (progress max/value/indeterminate), g (content intent),
 * b (actions), c (flag), a (build).
 */
class ih0(private val context: Context, private val channelId: String) {
    val v = Notification()
    var e: CharSequence? = null
    var f: CharSequence? = null
    var m = 0
    var n = 0
    var o = false
    var g: PendingIntent? = null
    val b = ArrayList<NotificationCompat.Action>()
    private var flags = 0

    fun c(mask: Int, on: Boolean) {
        flags = if (on) flags or mask else flags and mask.inv()
    }

    fun a(): Notification {
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(v.icon)
            .setContentTitle(e)
            .setContentText(f)
            .setContentIntent(g)
            .setOngoing(flags and Notification.FLAG_ONGOING_EVENT != 0)
            .setOnlyAlertOnce(flags and Notification.FLAG_ONLY_ALERT_ONCE != 0)
            .setAutoCancel(flags and Notification.FLAG_AUTO_CANCEL != 0)
        if (m != 0 || o) builder.setProgress(m, n, o)
        b.forEach { builder.addAction(it) }
        return builder.build()
    }

    companion object {
        /** Text as NotificationCompat keeps it: at most 5120 characters. */
        fun b(text: CharSequence?): CharSequence? =
            if (text != null && text.length > 5120) text.subSequence(0, 5120) else text
    }
}
