package unnamed

import com.quadaro.installerrtm.InstallActivity
import kotlinx.coroutines.delay

// Polls the install status up to six times, 700 ms apart, then continues either way
internal suspend fun retryInstallCheck(activity: InstallActivity, title: String, body: String) { repeat(6) { CacheCleaner.refresh(activity); if (CacheCleaner.status(activity) == "accepted") { activity.launchInstalledApp(title, body); return }; delay(700) }; activity.launchInstalledApp(title, body) }
