package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadaro.installerrtm.InstallActivity;

/** View holder of one app row of the install list; its action button hands the app to listener. */
public final class InstallationRow extends RecyclerView.ViewHolder {
    public final InstallActivity listener;
    public final TextView tvOrdem;
    public final TextView tvNomeApp;
    public final TextView tvTamanho;
    public final TextView tvStatus;
    public final Button btnAcao;
    public final Button btnPular;

    public InstallationRow(View view, InstallActivity listener) {
        // The row layout must hold all six ids. findViewById returns null for a missing one, and
        // the first use of that field then fails.
        super(view);
        this.listener = listener;
        this.tvOrdem = view.findViewById(ResIds.tvOrdem);
        this.tvNomeApp = view.findViewById(ResIds.tvNomeApp);
        this.tvTamanho = view.findViewById(ResIds.tvTamanho);
        this.tvStatus = view.findViewById(ResIds.tvStatus);
        this.btnAcao = view.findViewById(ResIds.btnAcao);
        this.btnPular = view.findViewById(ResIds.btnPular);
    }
}
