package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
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

    public PixCopyClickListener(PixWaitActivity pixWaitActivity, String str, int i) {
        this.action = i;
        this.text = str;
        this.activity = pixWaitActivity;
    }

    // action 0 copies the PIX code, 1 copies the access code, anything else opens the auth screen with it
    @Override
    public final void onClick(View view) {
        PixWaitActivity pixWaitActivity = this.activity;
        String str = this.text;
        switch (this.action) {
            case 0:
                // The "clipboard" service is cast to ClipboardManager.
                Object systemService = pixWaitActivity.getSystemService("clipboard");
                ((ClipboardManager) systemService).setPrimaryClip(ClipData.newPlainText("PIX", str));
                TextView textView = pixWaitActivity.copyPixButton;
                // A missing copy-PIX view is reported through KotlinIntrinsics.throwUninitialized with its name. The throw null
                // then ends with a NullPointerException.
                if (textView == null) {
                    KotlinIntrinsics.throwUninitialized("btnCopiarPix");
                    throw null;
                }
                textView.setText("Copiado");
                View view2 = pixWaitActivity.copyPixButton;
                if (view2 != null) {
                    // After 2000 ms, PostedAction kind 6 runs on the activity, so "Copiado" stays
                    // visible for about two seconds.
                    view2.postDelayed(new PostedAction(6, pixWaitActivity), 2000L);
                    return;
                } else {
                    KotlinIntrinsics.throwUninitialized("btnCopiarPix");
                    throw null;
                }
            case 1:
                Object systemService2 = pixWaitActivity.getSystemService("clipboard");
                ((ClipboardManager) systemService2).setPrimaryClip(ClipData.newPlainText("Código", str));
                ((Button) view).setText("Copiado");
                return;
            default:
                Intent intent = new Intent(pixWaitActivity, (Class<?>) AuthActivity.class);
                intent.putExtra("codigo_preenchido", str);
                // 67108864 is FLAG_ACTIVITY_CLEAR_TOP. It clears activities above an existing auth
                // screen instead of stacking a new one.
                intent.setFlags(67108864);
                pixWaitActivity.startActivity(intent);
                // Finishing removes the wait screen, so back does not return to it.
                pixWaitActivity.finish();
                return;
        }
    }
}
