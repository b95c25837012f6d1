/*
 * Runs game downloads as a foreground service driven by two intent actions. Start posts a progress
 * notification, reads the stored code and hands the work to a GameDownloadRunnable on a new
 * thread, passing it this service. Cancel sets a shared cancel flag and stops the service. The
 * companion's volatile downloading flag is set on start and cleared on cancel, on error and in
 * onDestroy. reportError ends a run by detaching the foreground notification, posting an error
 * notification under the same id, broadcasting the message locally and stopping.
 */
package com.quadaro.installerrtm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import java.util.concurrent.atomic.AtomicLong
import unnamed.CoroutineDispatchers
import unnamed.DeviceInfo
import unnamed.GameDownloadRunnable
import unnamed.SessionPrefs
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class GameDownloadService : Service() {

    companion object {
        const val CHANNEL_ID      = "retromax_download"
        const val NOTIF_ID        = 1001
        const val ACTION_INICIAR  = "INICIAR_DOWNLOAD"
        const val ACTION_CANCELAR = "CANCELAR_DOWNLOAD"

        const val EXTRA_PACOTE_ID  = "pacote_id"
        const val EXTRA_PASTA_URI  = "pasta_uri"

        const val BROADCAST_ERRO       = "com.quadaro.installerrtm.DOWNLOAD_ERRO"

        /**
         * Volatile so a write made on one thread is seen by other threads without locking.
         */
        @Volatile var downloading = false
    }

    lateinit var notifManager: NotificationManager
    lateinit var localBroadcast: LocalBroadcastManager
    /**
     * Reset to 0 on each start; as an atomic it can be read and written across threads without
     * locking.
     */
    val progress = AtomicLong(0L)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        notifManager   = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        localBroadcast = LocalBroadcastManager.getInstance(this)
        // Channels only exist from API 26. IMPORTANCE_LOW keeps progress updates silent, and
        // creating a channel that already exists does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Downloads RetroMax",
                    NotificationManager.IMPORTANCE_LOW).apply {
                    description = "Progresso do download dos jogos"
                    setShowBadge(false)
                }
            )
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {

            ACTION_INICIAR -> {
                // A missing package id becomes -1 and is passed on as is. A missing folder URI
                // stops the service before it goes foreground.
                val pacoteId = intent.getIntExtra(EXTRA_PACOTE_ID, -1)
                val pastaUri  = intent.getStringExtra(EXTRA_PASTA_URI)
                    ?: run { stopSelf(); return START_NOT_STICKY }

                downloading = true
                progress.set(0L)

                // Notificação inicial e startForeground
                val notifInicial = buildProgressNotification(0, "Iniciando download...")
                // From API 29 the foreground type is passed as data sync; older versions use the
                // two-argument call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(NOTIF_ID, notifInicial, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
                } else {
                    startForeground(NOTIF_ID, notifInicial)
                }

                // Preferências cifradas corrompidas são apagadas e recriadas
                val prefs = runCatching { SessionPrefs.open(this) }.getOrElse {
                    deleteSharedPreferences("sessao_enc")
                    SessionPrefs.open(this)
                }
                // A null or blank code takes the error path, which stops the service after it has
                // already gone foreground.
                val codigo = prefs.getString("codigo", null)
                if (codigo != null && !codigo.isBlank()) {
                    val deviceId = DeviceInfo.getDeviceId(this)
                    // A plain thread keeps the download off the main thread that runs
                    // onStartCommand.
                    Thread(GameDownloadRunnable(
                        codigo,
                        deviceId,
                        this,
                        pacoteId,
                        Uri.parse(pastaUri)
                    )).start()
                } else {
                    reportError("Valide o código novamente antes de baixar os jogos.")
                }
            }

            ACTION_CANCELAR -> {
                // Only the shared flag is set here; no thread is interrupted.
                CoroutineDispatchers.cancelado = true
                downloading = false
                stopSelf()
            }
        }
        // Not sticky, so a killed service is not restarted. A null or unknown action reaches this
        // line without stopping the service.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag however the service ends.
        downloading = false
    }

    // ── Notificação ───────────────────────────────────────────────────────────

    fun buildProgressNotification(progresso: Int, texto: String): Notification {
        // Both activity PendingIntents use request code 0 and the same intent, so they resolve to
        // one PendingIntent that FLAG_UPDATE_CURRENT refreshes. SINGLE_TOP reuses InstallActivity
        // if it is already on top.
        val launchPending = PendingIntent.getActivity(this, 0,
            Intent(this, InstallActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            },
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Delivered back to onStartCommand, where it enters the cancel branch.
        val cancelPending = PendingIntent.getService(this, 0,
            Intent(this, GameDownloadService::class.java).apply { action = ACTION_CANCELAR },
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        )

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle("Baixando jogos Retromax")
            .setContentText(texto)
            .setProgress(100, progresso, progresso == 0)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(launchPending)
            .addAction(android.R.drawable.ic_delete, "Cancelar", cancelPending)
            .build()
    }

    fun buildErrorNotification(msg: String): Notification {
        val launchPending = PendingIntent.getActivity(this, 0,
            Intent(this, InstallActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            },
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Unlike the progress notification, this one is not ongoing, and a tap dismisses it.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_error)
            .setContentTitle("Erro no download")
            .setContentText(msg)
            .setAutoCancel(true)
            .setContentIntent(launchPending)
            .build()
    }

    fun reportError(msg: String) {
        downloading = false
        // Detached first, so stopping the service does not take the error notification with it.
        stopForeground(STOP_FOREGROUND_DETACH)
        // Reusing NOTIF_ID replaces the progress notification instead of adding a second one.
        notifManager.notify(NOTIF_ID, buildErrorNotification(msg))
        // In-app receivers registered for BROADCAST_ERRO get the text in the "mensagem" extra.
        localBroadcast.sendBroadcast(
            Intent(BROADCAST_ERRO).putExtra("mensagem", msg)
        )
        stopSelf()
    }
}
