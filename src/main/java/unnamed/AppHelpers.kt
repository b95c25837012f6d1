package unnamed

import com.quadaro.installerrtm.SplashActivity

/** Splash-screen helpers. */
object AppHelpers {
    /** Opens the Play Protect (SafetyNet) settings, as the shared click listener's action 5 does. */
    @JvmStatic fun openPlayProtect(activity: SplashActivity) = MultiActionClickListener(5, activity).onClick(null)
}
