package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadaro.installerrtm.AuthActivity;
import com.quadaro.installerrtm.PixWaitActivity;

public final class PixCopyClickListener implements View.OnClickListener {
    public final int action;
    public final PixWaitActivity activity;
    public final String text;

    public PixCopyClickListener(PixWaitActivity activity, String text, int action) {
        this.action = action;
        this.text = text;
        this.activity = activity;
    }

    // action 0 copies the PIX code, 1 copies the access code, anything else opens the auth screen with it
    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("PIX", text));
                TextView textView = activity.copyPixButton;
                // A missing copy-PIX view is reported through KotlinIntrinsics.throwUninitialized with its name. The throw null
                // then ends with a NullPointerException.
                if (textView == null) {
                    KotlinIntrinsics.throwUninitialized("btnCopiarPix");
                    throw null;
                }
                textView.setText("Copiado");
                View copyButton = activity.copyPixButton;
                if (copyButton != null) {
                    // After 2000 ms, PostedAction kind 6 runs on the activity, so "Copiado" stays
                    // visible for about two seconds.
                    copyButton.postDelayed(new PostedAction(6, activity), 2000L);
                    return;
                } else {
                    KotlinIntrinsics.throwUninitialized("btnCopiarPix");
                    throw null;
                }
            case 1:
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Código", text));
                ((Button) view).setText("Copiado");
                return;
            default:
                Intent intent = new Intent(activity, AuthActivity.class);
                intent.putExtra("codigo_preenchido", text);
                // Clears activities above an existing auth screen instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                // Finishing removes the wait screen, so back does not return to it.
                activity.finish();
                return;
        }
    }
}
