package unnamed

import com.quadaro.installerrtm.InstallActivity
import kotlinx.coroutines.delay

// Polls the install status up to six times, 700 ms apart
internal suspend fun waitUntilAccepted(activity: InstallActivity) { repeat(6) { CacheCleaner.refresh(activity); if (CacheCleaner.status(activity) == "accepted") return; delay(700) } }
