/*
 * Handles clicks for several screens, where kind decides how target and argument are cast and
 * used. Kind 0 clears a holder's chosen channel and relabels it as the official one, and kind 1
 * starts the admin load. Kinds 2 and 3 pass the clicked installation or app to a listener, and
 * every other kind finishes the splash screen. If the objects do not match the types a kind
 * expects, the click throws ClassCastException.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadaro.installerrtm.AdminActivity;
import com.quadaro.installerrtm.AppInstalacao;
import com.quadaro.installerrtm.SplashActivity;

public final class ChannelSelectListener implements View.OnClickListener {
   public final int kind;
   public final Object target;
   public final Object argument;

   /**
    * Target and argument are stored untyped, and the types they must have depend on the kind read
    * in onClick.
    */
   public ChannelSelectListener(Object target, int kind, Object argument) {
      this.kind = kind;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void onClick(View view) {
      int kind = this.kind;
      Object argument = this.argument;
      Object target = this.target;
      switch (kind) {
         case 0:
            PackageHolder holder = (PackageHolder)target;
            TextView label = (TextView)argument;
            holder.selectedChannel = null;
            label.setText((CharSequence)"Canal: Oficial");
            return;
         case 1:
            AdminActivity activity = (AdminActivity)target;
            ProgressBar progressBar = (ProgressBar)argument;
            String token = activity.adminToken;
            // Without an admin token the click does nothing, so the spinner stays hidden and no
            // load starts.
            if (token != null) {
               activity.fetchFcmToken(token);
               // The spinner is shown before the load coroutine starts.
               progressBar.setVisibility(View.VISIBLE);
               AppStateHolder.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), null, new AdminLoadCoroutine(progressBar, activity, token, null, 0), 3);
            }

            return;
         case 2:
            InstallationRow row = (InstallationRow)target;
            AppInstalacao installation = (AppInstalacao)argument;
            row.listener.onSelected(installation);
            return;
         case 3:
            AppListAdapter adapter = (AppListAdapter)target;
            AppEntry entry = (AppEntry)argument;
            adapter.listener.onSelected(entry.app);
            return;
         default:
            // The seen flag is written in the background with apply, and the next screen then
            // opens without waiting for the disk write.
            SharedPreferences preferences = (SharedPreferences)target;
            SplashActivity splashActivity = (SplashActivity)argument;
            preferences
               .edit()
               .putBoolean("splash_visto", true)
               .apply();
            splashActivity.openNextScreen();
      }
   }
}
