/*
 * Runs admin and install tasks as suspend functions. updatePartnershipStatus posts the new status
 * as JSON and, only if that succeeds, runs ReloadListTask on the main thread. loadDevices fetches
 * a code's activation devices on the IO dispatcher, then appends a card and an action bar per
 * device to activity.root. createInstallSession streams the APK into a PackageInstaller session
 * and commits it with a broadcast PendingIntent whose request code is the session id. If any step
 * throws, it calls abrirInstalador on the main thread instead.
 */
package unnamed

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import android.view.View
import android.widget.ProgressBar
import com.quadaro.installerrtm.AdminActivity
import com.quadaro.installerrtm.AppInstalacao
import com.quadaro.installerrtm.InstallActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

// A failed status update is rethrown; the reload runs only after success
internal suspend fun updatePartnershipStatus(activity: AdminActivity, request: PartnershipRequest, status: String) { runCatching { val path = "/api/admin/parcerias/${request.id}/status"; val body = JSONObject().put("status", status); val raw = activity.dispatcher.postJson(path, body, activity.adminToken); ApiClient.ensureOk(raw) }.getOrThrow(); withContext(Dispatchers.Main) { ReloadListTask(activity, 1).invoke<Any?>() } }

/**
 * Only the fetch runs on Dispatchers.IO; the view changes after withContext run on the caller's
 * dispatcher, so the caller must be on the main thread.
 */
internal suspend fun loadDevices(progressBar: ProgressBar, activity: AdminActivity, code: ActivationCode) { val result = withContext(Dispatchers.IO) {
                // runCatching turns network or parsing errors into a Result, so the progress bar
                // below is still hidden when the request fails.
                runCatching {
                    val raw = activity.dispatcher.getRequest("/api/admin/codigos/${code.id}/dispositivos", activity.adminToken)
                    // The raw response passes through ApiClient.ensureOk before listValues splits
                    // it into items, each mapped with toActivationDevice.
                    AdminActivity.listValues(ApiClient.ensureOk(raw)).map { it.jsonObject.toActivationDevice() }
                }
            }
            // Hidden before either branch, so it disappears on failure as well as on success.
            progressBar.visibility = View.GONE
            // Zero devices gives one "Sem ativações" card. Otherwise a blank name falls back to
            // "Dispositivo", a blank version to "-", and a blank ip to lastIp.
            result.onFailure { error -> activity.handleError(error, "Erro ao carregar dispositivos.") }.onSuccess { devices ->
                if (devices.isEmpty()) activity.root.addView(activity.createCard("Sem ativações", "Este código ainda não foi usado."))
                else devices.forEach { device ->
                    activity.root.addView(activity.createCard(
                        device.deviceName.ifBlank { "Dispositivo" },
                        "ID: ${device.deviceId}\nRetroM: ${device.retroMVersion.ifBlank { "-" }}\nIP: ${device.ip.ifBlank { device.lastIp }}\nBloqueado: ${if (device.blocked) "sim" else "não"}"
                    ))
                    // The closures capture this code and device, so each row's REMOVER and
                    // BLOQUEAR buttons act on their own device.
                    activity.root.addView(activity.createTabBar(arrayOf(
                        ApkEntry("REMOVER") { activity.removeActivationDevice(code, device) },
                        ApkEntry("BLOQUEAR") { activity.blockActivationDevice(code, device) }
                    )))
                }
            } }

// Writes the APK into a package installer session; a failed write abandons the session, and on any failure it falls back on the main thread
internal suspend fun createInstallSession(activity: InstallActivity, instalacao: AppInstalacao, file: File) { try { val packageInstaller = activity.packageManager.packageInstaller; val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL).apply { setAppPackageName(activity.packageNames[instalacao.pacoteFile] as String?) }; val sessionId = packageInstaller.createSession(params); val session = packageInstaller.openSession(sessionId); try { file.inputStream().use { input -> session.openWrite("package", 0, file.length()).use { output -> input.copyTo(output); session.fsync(output) } } } catch (e: Exception) { session.abandon(); throw e }; val intent = Intent(activity.installResultAction).setPackage(activity.packageName); val sender = PendingIntent.getBroadcast(activity, sessionId, intent, PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0).intentSender; session.commit(sender); session.close() } catch (e: Exception) { withContext(Dispatchers.Main) { activity.abrirInstalador(instalacao) } } }
