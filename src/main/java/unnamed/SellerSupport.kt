@file:Suppress("FunctionName")

package unnamed

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.quadaro.installerrtm.SellerActivity

// The seller page's pieces: androidx EdgeToEdge, SystemBarStyle and the ViewCompat insets listener
// under the names SellerActivity calls, its WebViewClient and its lifecycle hook.

/** androidx EdgeToEdge.enable. */
object EdgeToEdgeHelper {
    fun enable(activity: ComponentActivity, statusBarStyle: SystemBarStyle, navigationBarStyle: SystemBarStyle) =
        activity.enableEdgeToEdge(statusBarStyle, navigationBarStyle)
}

/** Dark-mode detectors for SystemBarStyle. */
object DarkModeDetectors {
    /** SystemBarStyle.auto's default: the configuration's night mode. */
    val defaultDetector: (Resources) -> Boolean = { res ->
        (res.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }
}

/** SystemBarStyle from its scrims and night mode (UiModeManager: 1 light, 2 dark, else auto). */
fun SystemBarColors(lightScrim: Int, darkScrim: Int, nightMode: Int, detectDarkMode: (Resources) -> Boolean): SystemBarStyle =
    when (nightMode) {
        // light() takes darkScrim as well, for systems that cannot draw dark bar icons.
        1 -> SystemBarStyle.light(lightScrim, darkScrim)
        // Dark bars need only the dark scrim.
        2 -> SystemBarStyle.dark(darkScrim)
        else -> SystemBarStyle.auto(lightScrim, darkScrim, detectDarkMode)
    }

/** ViewCompat.setOnApplyWindowInsetsListener. */
object ViewCompatHelper {
    fun setInsetsListener(view: View, listener: OnApplyWindowInsetsListener) =
        ViewCompat.setOnApplyWindowInsetsListener(view, listener)
}

/** Pads the view by the insets of the given WindowInsetsCompat types (10: navigation bars and keyboard) plus the system bars. */
fun InsetsListener(types: Int) = OnApplyWindowInsetsListener { view, insets ->
    val bars = insets.getInsets(types or WindowInsetsCompat.Type.systemBars())
    // Padding is replaced, not added to, so padding set in layout is lost once insets arrive.
    view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
    // Insets are returned unconsumed, so child views still receive them.
    insets
}

/** Keeps web links inside the WebView; other schemes (whatsapp:, tel:, mailto:, intent:) go to the app that handles them. */
class SellerWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        // Returning false lets the WebView load http and https pages itself.
        if (uri.scheme == "http" || uri.scheme == "https") return false
        // A scheme with no handling app throws ActivityNotFoundException; runCatching drops it and
        // the tap does nothing.
        runCatching { view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()))) }
        // True for every non-web scheme, so the WebView never tries to load one.
        return true
    }
}

/** Registers a hook on an activity's lifecycle. */
object ActivityHooks {
    /**
     * An observer added late is still brought up to the current state by the lifecycle's catch-up
     * events.
     */
    fun register(activity: SellerActivity, hook: ActivityHook) = activity.lifecycle.addObserver(hook)
}

/** Lifecycle hook; kind 2 pauses and resumes the seller page's WebView with the activity and destroys it at the end. */
class ActivityHook(val kind: Int) : DefaultLifecycleObserver {
    /**
     * The owner is cast to SellerActivity, so registering this hook on any other owner throws
     * ClassCastException.
     */
    override fun onResume(owner: LifecycleOwner) { (owner as SellerActivity).webView.onResume() }
    override fun onPause(owner: LifecycleOwner) { (owner as SellerActivity).webView.onPause() }
    /**
     * After destroy the WebView cannot be used again, so this has to be the last call.
     */
    override fun onDestroy(owner: LifecycleOwner) { (owner as SellerActivity).webView.destroy() }
}
