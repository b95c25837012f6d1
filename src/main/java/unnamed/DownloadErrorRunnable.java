/*
 * Switches a download screen into its error state. It hides the progress bar, shows the
 * exception's message, re-enables both buttons with the retry label and shows a long toast. It
 * touches views, so it must run on the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public final class DownloadErrorRunnable implements Runnable {
    public final ProgressBar progressBar;
    public final TextView statusText;
    public final Exception error;
    public final Button retryButton;
    public final Button actionButton;
    public final Activity activity;

    public DownloadErrorRunnable(ProgressBar progressBar, TextView statusText, Exception error, Button retryButton, Button actionButton, Activity activity) {
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.error = error;
        this.retryButton = retryButton;
        this.actionButton = actionButton;
        this.activity = activity;
    }

    @Override
    public final void run() {
        progressBar.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        String message = error.getMessage();
        // getMessage() can return null, so the fixed fallback text keeps the status line from
        // being empty.
        statusText.setText(message != null ? message : "Não foi possível baixar a atualização.");
        retryButton.setEnabled(true);
        retryButton.setText("TENTAR NOVAMENTE");
        actionButton.setEnabled(true);
        Toast.makeText(activity, "Erro ao baixar atualização.", Toast.LENGTH_LONG).show();
    }
}
