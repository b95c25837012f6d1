/*
 * Handles a dialog button click whose action is fixed at construction by which, not by the clicked
 * button index.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quadaro.installerrtm.InstallActivity;

public final class RetroArchDialogListener implements DialogInterface.OnClickListener {
    public final InstallActivity activity;
    public final int which;

    public RetroArchDialogListener(InstallActivity installActivity, int i) {
        this.which = i;
        this.activity = installActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.which) {
            case 0:
                // The launch activity name comes from apkLaunchActivities under the APK file name;
                // a missing key yields null.
                this.activity.launchInstalledApp("com.retroarch", (String) this.activity.apkLaunchActivities.get("retroarch_rtm.apk"));
                return;
            default:
                InstallActivity installActivity = this.activity;
                // Opens the system screen for allowing installs from unknown sources for this
                // app's own package, through the activity's result launcher so the activity sees
                // the return.
                Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + installActivity.getPackageName()));
                installActivity.unknownSourcesLauncher.launch(intent);
                return;
        }
    }
}
