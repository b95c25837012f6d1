package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadaro.installerrtm.AppInstalacao
import com.quadaro.installerrtm.R
import com.quadaro.installerrtm.StatusApp

/** The summary list of the package's apps; a tap on a known app hands its package name to onOpen. */
class AppsAdapter(val apps: List<AppInstalacao>, val onOpen: (String, AppInstalacao) -> Unit) :
    RecyclerView.Adapter<AppsAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_app, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val app = apps[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tvOrdem)!!.text = "${app.ordem}."
        view.findViewById<TextView>(R.id.tvNomeApp)!!.text = app.nome
        view.findViewById<TextView>(R.id.tvTamanho)!!.text = String.format(java.util.Locale.ROOT, "%.1f MB", app.tamanhoMb)
        view.findViewById<TextView>(R.id.tvStatus)!!.text = when (app.status) {
            StatusApp.INSTALADO -> "Instalado"
            StatusApp.PULADO -> "Pulado"
            StatusApp.ERRO -> "Erro na instalação"
            else -> "Não instalado"
        }
        view.findViewById<View>(R.id.btnPular)!!.visibility = View.GONE
        val pkg = ActionAdapter.APK_PACKAGES[app.pacoteFile]
        val open = View.OnClickListener { if (pkg != null) onOpen(pkg, app) }
        view.findViewById<Button>(R.id.btnAcao)!!.apply { text = "Abrir"; isEnabled = pkg != null; setOnClickListener(open) }
        view.setOnClickListener(open)
    }

    override fun getItemCount() = apps.size
}
