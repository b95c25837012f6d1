package com.quadaro.installerrtm;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Start command: runs AppLauncher under Robolectric against the backend stand-in and prints what
 * the screen shows. Args: [ActivityName] [id to click | id=text to type] ...
 */
public final class StartApp {
    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        System.setProperty("start.args", String.join("\u0001", args));
        Result r = new JUnitCore().run(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric's main-looper thread is not a daemon: exit explicitly.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
