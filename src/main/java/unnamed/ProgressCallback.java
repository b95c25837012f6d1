package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

/** Shows the package progress (0..100) on the button, on the main thread. */
public final class ProgressCallback {
    public final Context context;
    public final int kind;
    public final Button button;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ProgressCallback(Context context, int kind, Button button) {
        this.context = context;
        this.kind = kind;
        this.button = button;
    }

    public void update(int percent) {
        // Posted to the main looper, so update may be called from any thread. percent is shown as
        // given.
        main.post(() -> button.setText("Baixando pacote... " + percent + "%"));
    }
}
