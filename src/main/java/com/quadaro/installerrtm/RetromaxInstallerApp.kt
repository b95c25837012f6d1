/*
 * Application subclass that holds a main-thread Handler and registers activity lifecycle callbacks
 * once, when the process starts.
 */
package com.quadaro.installerrtm

import android.app.Application
import android.os.Handler
import android.os.Looper
import unnamed.AppLifecycleCallbacks

class RetromaxInstallerApp : Application() {
    val mainHandler = Handler(Looper.getMainLooper())
    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(AppLifecycleCallbacks(this))
    }
}
