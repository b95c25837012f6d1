/*
 * Sends a view click to one behaviour, picked by the action id fixed at construction, and casts
 * the stored target to the type that behaviour expects. Ids 0 to 5 each have a case, and any other
 * id falls to the default, which starts the package download from the welcome screen. A target of
 * the wrong type for its id throws ClassCastException only at click time.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quadaro.installerrtm.AdminActivity;
import com.quadaro.installerrtm.PacoteAtivo;
import com.quadaro.installerrtm.SplashActivity;
import com.quadaro.installerrtm.WelcomeActivity;

/**
 * Shared OnClickListener; the action id selects which target type and behaviour is used.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    public final int actionId;
    public final Object target;

    public MultiActionClickListener(int actionId, Object target) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0: {
                // AdminActivity: run the bound callback
                InstallCallback callback = (InstallCallback) target;
                callback.invoke();
                return;
            }
            case 1: {
                // Clear the text field and refresh the end icon
                SearchFieldController holder = (SearchFieldController) target;
                EditText searchInput = holder.editText;
                // With no field attached, the click does nothing and the icon is not refreshed.
                if (searchInput != null) {
                    Editable text = searchInput.getText();
                    if (text != null) {
                        text.clear();
                    }
                    holder.refreshIconState();
                }
                return;
            }
            case 2: {
                ((ClickDelegate) target).handleClick();
                return;
            }
            case 3: {
                ((UnsupportedAction) target).execute();
                throw null;
            }
            case 4: {
                // Toggle password visibility, keeping the cursor position
                PasswordToggleController holder = (PasswordToggleController) target;
                TextView passwordField = holder.editText;
                if (passwordField != null) {
                    // The caret is read before the transformation is swapped and restored
                    // afterwards; getSelectionEnd returns -1 when there is no selection, and the
                    // check below skips that case.
                    int selectionStart = passwordField.getSelectionEnd();
                    TextView tv = holder.editText;
                    // The field counts as hidden only when its current transformation is a
                    // PasswordTransformationMethod; a null or any other transformation leads to
                    // masking it.
                    boolean isHidden = tv != null && tv.getTransformationMethod() instanceof PasswordTransformationMethod;
                    TextView target = holder.editText;
                    if (isHidden) {
                        target.setTransformationMethod(null);
                    } else {
                        target.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionStart >= 0) {
                        holder.editText.setSelection(selectionStart);
                    }
                    holder.refreshIconState();
                }
                return;
            }
            case 5: {
                // SplashActivity: open SafetyNet settings, falling back to security settings
                SplashActivity splash = (SplashActivity) target;
                // If the first settings screen cannot be started, the generic security settings
                // are tried; a failure there is swallowed, so the click does not throw.
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.google.android.gms.security.settings.SAFETY_NET_SETTINGS");
                    splash.startActivity(intent);
                } catch (Exception e) {
                    try {
                        splash.startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
                    } catch (Exception e2) {
                    }
                }
                return;
            }
            default: {
                // WelcomeActivity: start downloading the active package
                WelcomeActivity activity = (WelcomeActivity) target;
                PacoteAtivo pacote = AppStateHolder.pacoteAtivo;
                // With no active package in the shared state, the click does nothing and the
                // screen is left as it is.
                if (pacote == null) return;
                Button btnContinuar = activity.findViewById(ResIds.btnContinuar);
                TextView tvNomePacote = activity.findViewById(ResIds.tvNomePacote);
                // The button is disabled before the flow starts, so a further tap does not start a
                // second flow.
                btnContinuar.setEnabled(false);
                btnContinuar.setText("Baixando pacote... 0%");
                tvNomePacote.setText("Aguarde, preparando instalação...");
                Object sessionResult;
                // Any throwable from opening the session store is kept as a failure result instead
                // of thrown, so it can be checked below.
                try {
                    sessionResult = SessionPrefs.open(activity);
                } catch (Throwable t) {
                    sessionResult = new ResultFailure(t);
                }
                Throwable error = ResultUtils.exceptionOrNull(sessionResult);
                if (error != null) {
                    // Recreate the encrypted session store if it could not be opened
                    activity.deleteSharedPreferences("sessao_enc");
                    // This second open is not guarded; if it throws too, the exception leaves
                    // onClick.
                    sessionResult = SessionPrefs.open(activity);
                }
                // On success the result is the SharedPreferences itself; codigo is null when no
                // code was stored.
                SharedPreferences sessao = (SharedPreferences) sessionResult;
                String codigo = sessao.getString("codigo", null);
                String androidId = AppUtils.getAndroidId(activity);
                // The activation coroutine runs in the activity's lifecycle scope and gets the
                // package, the stored code, the device id and the two views it updates.
                AppStateHolder.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), null, new ActivationFlowCoroutine(pacote, codigo, activity, androidId, btnContinuar, tvNomePacote, null), 3);
                return;
            }
        }
    }
}
