/*
 * Polls once per second, up to 90 times, for the pending install to show up as an installed
 * package, then finishes it or marks it as failed. Each pass stops early if pendingInstall was
 * cleared or is no longer INSTALANDO, resetting resumeCheckRunning. On success it deletes the temp
 * APK, runs post-install work, marks INSTALADO, moves indiceInstalacao and refreshes the flow.
 * After the last attempt it checks once more and otherwise sets ERRO.
 */
package unnamed

import com.quadaro.installerrtm.InstallActivity
import com.quadaro.installerrtm.StatusApp
import kotlinx.coroutines.delay

internal suspend fun InstallActivity.watchInstall() {
    var attempts = 0
    while (attempts < 90) {
        // The delay comes before each check, so the first check happens about one second in and
        // the loop spans at least 90 seconds.
        delay(1_000L)
        val install = pendingInstall ?: run {
            resumeCheckRunning = false
            return
        }
        if (install.status != StatusApp.INSTALANDO) {
            pendingInstall = null
            resumeCheckRunning = false
            return
        }
        val installedPackage = apkPaths[install.pacoteFile]
        if (installedPackage != null && isPackageInstalled(installedPackage)) {
            deleteTempApk(install)
            runRetromaxPostInstall(install)
            install.status = StatusApp.INSTALADO
            pendingInstall = null
            resumeCheckRunning = false
            val pkg = AppStateHolder.pacoteAtivo
            val pkgApps = pkg?.apps
            if (pkgApps != null) {
                // indexOfFirst gives -1 when every mandatory app is installed.
                AppStateHolder.indiceInstalacao =
                    pkgApps.indexOfFirst { current -> current.obrigatorio && !AppStateHolder.isAppInstalled(current) }
            }
            refreshInstallFlow()
            showRetroArchSetupAfterInstall(install)
            return
        }
        attempts++
    }
    // Polling ran out: one last check before reporting an error
    val install = pendingInstall ?: run {
        resumeCheckRunning = false
        return
    }
    if (install.status != StatusApp.INSTALANDO) {
        pendingInstall = null
        resumeCheckRunning = false
        return
    }
    // Cleared before the final check, so both the success and ERRO paths below leave no pending
    // install.
    pendingInstall = null
    resumeCheckRunning = false
    val readyToFinish = apkPaths[install.pacoteFile]?.let { isPackageInstalled(it) } ?: false
    if (readyToFinish) {
        deleteTempApk(install)
        runRetromaxPostInstall(install)
        install.status = StatusApp.INSTALADO
        val pkg = AppStateHolder.pacoteAtivo
        val pkgApps = pkg?.apps
        if (pkgApps != null) {
            AppStateHolder.indiceInstalacao =
                pkgApps.indexOfFirst { current -> current.obrigatorio && !AppStateHolder.isAppInstalled(current) }
        }
        refreshInstallFlow()
        showRetroArchSetupAfterInstall(install)
        return
    }
    install.status = StatusApp.ERRO
    refreshAppList()
    resolveInstallResult(install, this)
}
