package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadaro.installerrtm.AppInstalacao;
import com.quadaro.installerrtm.InstallActivity;
import com.quadaro.installerrtm.R;
import com.quadaro.installerrtm.StatusApp;

import java.util.List;
import java.util.Locale;

/**
 * The package's apps with their install status. The action button and the card select the app
 * (install, retry, or open once installed); optional apps that are not installed can be skipped.
 */
public final class AppListAdapter extends RecyclerView.Adapter<InstallationRow> {
    public final List<AppInstalacao> apps;
    public final InstallActivity listener;

    public AppListAdapter(List<AppInstalacao> apps, InstallActivity listener) {
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public InstallationRow onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
        return new InstallationRow(view, listener);
    }

    @Override
    public void onBindViewHolder(InstallationRow row, int position) {
        AppInstalacao app = apps.get(position);
        StatusApp status = app.getStatus();
        row.tvOrdem.setText(app.getOrdem() + ".");
        row.tvNomeApp.setText(app.getObrigatorio() ? app.getNome() : app.getNome() + " (opcional)");
        row.tvTamanho.setText(String.format(Locale.ROOT, "%.1f MB", app.getTamanhoMb()));
        String text;
        String action;
        switch (status) {
            case INSTALANDO: text = "Instalando..."; action = "Instalando..."; break;
            case INSTALADO: text = "Instalado"; action = "Abrir"; break;
            case PULADO: text = "Pulado"; action = "Instalar"; break;
            case ERRO: text = "Erro na instalação"; action = "Tentar novamente"; break;
            default: text = "Aguardando"; action = "Instalar";
        }
        row.tvStatus.setText(text);
        row.btnAcao.setText(action);
        row.btnAcao.setEnabled(status != StatusApp.INSTALANDO);
        row.btnAcao.setOnClickListener(new ChannelSelectListener(row, 2, app));
        row.itemView.setOnClickListener(new ChannelSelectListener(this, 3, new AppEntry(app)));
        boolean skippable = !app.getObrigatorio() && (status == StatusApp.AGUARDANDO || status == StatusApp.ERRO);
        row.btnPular.setVisibility(skippable ? View.VISIBLE : View.GONE);
        row.btnPular.setOnClickListener(new MultiActionClickListener(0, (InstallCallback) () -> listener.skipApp(app)));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
