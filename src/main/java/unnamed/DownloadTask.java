package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads the installer update into the cache folder with progress on the dialog; then hands
 * over to the install branch of GamePackDownloader, or to DownloadErrorRunnable on failure.
 */
public final class DownloadTask implements Runnable {
    public final Callback callback;
    public final Activity activity;
    public final Dialog dialog;
    public final Button updateButton;
    public final Button cancelButton;
    public final ProgressBar progressBar;
    public final TextView statusText;
    public final String appName;
    public final String url;
    public final String downloadName;

    public DownloadTask(Callback callback, Activity activity, Dialog dialog, Button updateButton, Button cancelButton, ProgressBar progressBar, TextView statusText, String appName, String url, String downloadName) {
        this.callback = callback;
        this.activity = activity;
        this.dialog = dialog;
        this.updateButton = updateButton;
        this.cancelButton = cancelButton;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.appName = appName;
        this.url = url;
        this.downloadName = downloadName;
    }

    @Override
    public final void run() {
        try {
            HttpRequestBuilder builder = new HttpRequestBuilder();
            builder.setUrl(url);
            // A GET with no body, because OkHttp rejects a body on GET.
            builder.setMethod("GET", null);
            HttpResponse response = new HttpCall(AppUtils.httpClient, builder.build()).execute();
            // A non-2xx status or a missing body becomes an IOException, so the catch below
            // reports it.
            if (!response.isSuccessful() || response.body == null) {
                // Closed here because the stream below is never opened on this path.
                response.close();
                throw new IOException("Falha ao baixar atualização (" + response.code + ").");
            }
            // Files go under cache/updates; an existing file with the same name is overwritten.
            File dir = new File(activity.getCacheDir(), "updates");
            dir.mkdirs();
            File file = new File(dir, downloadName);
            // This is -1 when the server sends no length, and then no progress is posted.
            long total = response.body.contentLength();
            try (InputStream in = response.body.source().inputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int last = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress is posted only when the whole percentage changes.
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    // Example: total = 200000 and done = 8192 give 4. The bar does not move again
                    // until 5.
                    if (total > 0 && percent != last) {
                        last = percent;
                        // percent is a fresh local on each pass, so each posted lambda shows its
                        // own value.
                        activity.runOnUiThread(() -> {
                            progressBar.setProgress(percent);
                            statusText.setText("Baixando " + appName + "... " + percent + "%");
                        });
                    }
                }
            }
            // Runs only after the file is fully written and both streams are closed.
            activity.runOnUiThread(new GamePackDownloader(progressBar, statusText, updateButton, callback, activity, file, dialog));
        } catch (Exception e) {
            // The gate opens again so "TENTAR NOVAMENTE" can start a new download.
            DialogUtils.downloading = false;
            // The UI thread gets the exception, because views may not be touched from this thread.
            activity.runOnUiThread(new DownloadErrorRunnable(progressBar, statusText, e, updateButton, cancelButton, activity));
        }
    }
}
