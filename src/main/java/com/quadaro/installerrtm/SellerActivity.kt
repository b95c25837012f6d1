/*
 * Shows one full-screen WebView with dark system bars drawn edge to edge. The page can run
 * JavaScript and use DOM storage, but cannot read local files or content providers and cannot set
 * third-party cookies. The webView field is set in onCreate and read again in onKeyDown, so the
 * back key first walks back through the page history.
 */
package com.quadaro.installerrtm

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import unnamed.ActivityHook
import unnamed.ActivityHooks
import unnamed.DarkModeDetectors
import unnamed.EdgeToEdgeHelper
import unnamed.InsetsListener
import unnamed.SellerWebViewClient
import unnamed.SystemBarColors
import unnamed.ViewCompatHelper

class SellerActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before setContentView, so key events that reach onKeyDown always find
     * it set.
     */
    lateinit var webView: WebView
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val barColor = Color.rgb(10, 10, 20)
        EdgeToEdgeHelper.enable(
            this,
            SystemBarColors(barColor, barColor, 2, DarkModeDetectors.defaultDetector),
            SystemBarColors(barColor, barColor, 2, DarkModeDetectors.defaultDetector)
        )
        webView = WebView(this).apply {
            setBackgroundColor(Color.rgb(10, 10, 20))
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // Audio and video stay paused until the user taps, even if the page tries to autoplay.
            settings.mediaPlaybackRequiresUserGesture = true
            settings.allowFileAccess = false
            settings.allowContentAccess = false
            // The value 1 is WebSettings.MIXED_CONTENT_NEVER_ALLOW, so an HTTPS page cannot load
            // HTTP subresources.
            settings.mixedContentMode = 1
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, false)
            // Both flags let keyboard and D-pad input reach the page.
            isFocusable = true
            isFocusableInTouchMode = true
            webViewClient = SellerWebViewClient()
            ViewCompatHelper.setInsetsListener(this, InsetsListener(10))
        }
        CookieManager.getInstance().setAcceptCookie(true)
        setContentView(webView)
        ActivityHooks.register(this, ActivityHook(2))
        webView.loadUrl("")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is used up by page history first. Only when there is no earlier page does the
        // default activity handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { webView.goBack(); return true }
        return super.onKeyDown(keyCode, event)
    }
}
