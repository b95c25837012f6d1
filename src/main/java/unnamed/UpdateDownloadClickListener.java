package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * Click listener used by the update dialog. Checks the update link, then starts the download
 * and tracks button state during the download process.
 */
public final class UpdateDownloadClickListener implements View.OnClickListener {
    /** URL of the update payload. */
    public final String updateUrl;
    /** Host activity used for toasts. */
    public final Activity activity;
    /** Passed on to the download task. */
    public final String appName;
    /** Passed on to the download task. */
    public final String downloadName;
    /** Progress bar shown during download. */
    public final ProgressBar progressBar;
    /** Label showing the download status. */
    public final TextView statusText;
    /** Update button that triggers the download start. */
    public final Button updateButton;
    /** Second dialog button, disabled while downloading. */
    public final Button cancelButton;
    /** Dialog containing the controls. */
    public final Dialog dialog;
    /** Passed on to the download task. */
    public final Callback downloadSession;

    /**
     * @param downloadSession Passed on to the download task.
     * @param activity Host activity for toasts.
     * @param dialog Dialog window that contains the controls.
     * @param updateButton Update button used to kick off the download.
     * @param cancelButton Second dialog button.
     * @param progressBar Progress bar shown during download.
     * @param statusText Text label for download status.
     * @param updateUrl Resource URL for the update bundle.
     * @param appName Passed on to the download task.
     * @param downloadName Passed on to the download task.
     */
    public UpdateDownloadClickListener(Callback downloadSession, Activity activity, Dialog dialog, Button updateButton, Button cancelButton, ProgressBar progressBar, TextView statusText, String updateUrl, String appName, String downloadName) {
        this.updateUrl = updateUrl;
        this.activity = activity;
        this.appName = appName;
        this.downloadName = downloadName;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.updateButton = updateButton;
        this.cancelButton = cancelButton;
        this.dialog = dialog;
        this.downloadSession = downloadSession;
    }

    /** Validates the update link and, if allowed, starts the download on a background thread. */
    @Override
    public final void onClick(View view) {
        String url = this.updateUrl;
        Activity activity = this.activity;
        String appName = this.appName;
        String downloadName = this.downloadName;
        ProgressBar progressBar = this.progressBar;
        TextView statusText = this.statusText;
        Button updateButton = this.updateButton;
        Button cancelButton = this.cancelButton;
        Dialog dialog = this.dialog;
        Callback action = this.downloadSession;

        // The flag is shared across all listeners, so a second click or another dialog cannot
        // start a parallel download.
        if (DialogUtils.downloading) return; // reject entry if a download is already in flight

        // only https links to the allowed update hosts are accepted
        boolean urlValid = false;
        try {
            // Parsing or a null url can throw; the catch leaves urlValid false, so bad input ends
            // in the toast.
            Uri parsed = Uri.parse(url);
            String scheme = parsed.getScheme();
            if (scheme != null) {
                // Lowercased with the root locale so that case differences cannot slip past the
                // comparisons, independent of device language.
                scheme = scheme.toLowerCase(Locale.ROOT);
            }
            String host = parsed.getHost();
            if (host != null) {
                host = host.toLowerCase(Locale.ROOT);
            }
            // Bare domains are matched exactly and subdomains by a leading-dot suffix, so
            // "evilupdates.example" is rejected while "cdn.updates.example" passes.
            if ("https".equals(scheme)
                    && host != null
                    && (host.equals("service.updates.example")
                            || host.equals("updates.example")
                            || StringPredicates.endsWith(host, ".updates.example", false)
                            || host.equals("mirror.example")
                            || StringPredicates.endsWith(host, ".mirror.example", false))) {
                urlValid = true;
            }
        } catch (Throwable ignored) {}

        if (!urlValid) {
            Toast.makeText(activity, "Link de atualização inválido.", Toast.LENGTH_LONG).show();
            return;
        }

        // These calls throw NullPointerException for a missing control before the download flag is
        // set, so a failure here leaves the flag unset.
        progressBar.getClass();
        statusText.getClass();
        updateButton.getClass();
        cancelButton.getClass();

        // Set on the UI thread before the worker starts, so a click arriving right after this one
        // is already rejected.
        DialogUtils.downloading = true; // flip the download-in-progress gate

        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("Preparando download...");
        updateButton.setEnabled(false);
        updateButton.setText("BAIXANDO...");
        // Both buttons stay disabled while the download runs; they are not re-enabled here.
        cancelButton.setEnabled(false);

        Thread t = new Thread(
                new DownloadTask(action, activity, dialog, updateButton, cancelButton, progressBar, statusText, appName, url, downloadName));
        t.start();
    }
}
