package unnamed

import android.app.PendingIntent
import androidx.core.app.NotificationCompat

/** A notification action button (NotificationCompat.Action). */
class ah0(icon: Int, title: CharSequence, intent: PendingIntent) : NotificationCompat.Action(icon, title, intent)
