package unnamed

import android.net.Uri
import com.quadaro.installerrtm.GameDownloadService

/**
 * The game-pack download thread of GameDownloadService: asks which packs the session's package
 * has (/api/jogos/packs), then runs GamePackDownloader into the chosen folder, reporting progress
 * in the notification and errors through the service.
 */
@Suppress("UNCHECKED_CAST")
class GameDownloadRunnable(val codigo: String, val deviceId: String, val service: GameDownloadService,
                           val pacoteId: Int, val pastaUri: Uri) : Runnable {
    override fun run() {
        // Reset at the start so that a cancel flag left by an earlier run does not stop this one.
        CoroutineDispatchers.cancelado = false
        val token = TokenSource(codigo, deviceId)
        val packs = try {
            // pacote_id goes out as a JSON number.
            val body = AppUtils.gson.toJson(mapOf("codigo" to codigo, "android_id" to deviceId, "pacote_id" to pacoteId))
            val request = HttpRequestBuilder().url(AppUtils.getBaseUrl() + "/api/jogos/packs")
                .method("POST", RequestBodies.create(body, RequestBodies.mediaType("application/json"))).build()
            // use closes the response, and since use is inline, the return inside leaves run()
            // itself. A missing or non-list "packs" gives an empty list. Gson reads JSON numbers
            // as Double, so a pack 1 becomes "1.0".
            HttpCall(AppUtils.httpClient, request).execute().use { response ->
                val text = response.body?.string().orEmpty()
                if (!response.isSuccessful) {
                    service.reportError(AppUtils.errorMessageOr(text, "Erro ao listar packs (${response.code})."))
                    return
                }
                ((AppUtils.gson.fromJson(Map::class.java, text) as Map<String, Any?>)["packs"] as? List<*>).orEmpty().map { it.toString() }
            }
        } catch (e: Exception) {
            // Any thrown failure lands here, including a body that is not JSON, and all get the
            // connection message.
            service.reportError("Erro de conexão. Verifique sua internet.")
            return
        }
        val listener = object : StatusListener {
            override fun report(message: String) {
                service.reportError(message)
            }

            override fun onProgress(progress: TransferProgress) {
                // An unknown total shows 0. Example: 5 MB of 20 MB gives 25.
                val percent = if (progress.totalBytes > 0) (progress.bytesDone * 100 / progress.totalBytes).toInt() else 0
                service.progress.set(progress.bytesDone)
                service.notifManager.notify(GameDownloadService.NOTIF_ID, service.buildProgressNotification(percent,
                    "${progress.filesDone}/${progress.totalFiles} ${progress.currentName} (${progress.speedKbs} KB/s)"))
            }
        }
        // Runs when all packs are done. It clears the service's flag, shows 100% and stops the
        // service.
        val done = CompletionCallback {
            GameDownloadService.downloading = false
            service.notifManager.notify(GameDownloadService.NOTIF_ID, service.buildProgressNotification(100, "Download concluído."))
            service.stopSelf()
        }
        // listener acts both as the status reporter and as the progress listener.
        GamePackDownloader(0, packs, service, pastaUri, listener, token, listener, done).run()
    }
}
