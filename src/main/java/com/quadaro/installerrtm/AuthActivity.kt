package com.quadaro.installerrtm

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppStateHolder
import unnamed.AppUtils
import unnamed.Callback
import unnamed.DialogUtils
import unnamed.KotlinIntrinsics
import unnamed.SessionPrefs
import unnamed.SubmitFormCoroutine
import unnamed.UpdateDownloadClickListener
import unnamed.previewActivationCode
import unnamed.startTrial
import unnamed.versaoRequest

/**
 * Tela de ativação: código (verificar -> confirmar), teste grátis, compra e pedidos de parceria.
 * Ao abrir, confere se há versão nova do instalador.
 */
class AuthActivity : AppCompatActivity() {
    lateinit var etCodigo: EditText
    lateinit var btnVerificar: Button
    lateinit var tvErro: TextView
    lateinit var tvErroTrial: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        etCodigo = findViewById<EditText>(R.id.etCodigoTV)!!
        btnVerificar = findViewById<Button>(R.id.btnVerificar)!!
        tvErro = findViewById<TextView>(R.id.tvErro)!!
        tvErroTrial = findViewById<TextView>(R.id.tvErroTrial)!!
        // Code handed over by the PIX screen after a paid order.
        intent.getStringExtra("codigo_preenchido")?.let { etCodigo.setText(it) }

        btnVerificar.setOnClickListener {
            val codigo = etCodigo.text.toString().trim()
            if (codigo.isEmpty()) {
                showError("Digite o código de ativação.")
                return@setOnClickListener
            }
            tvErro.visibility = View.GONE
            btnVerificar.isEnabled = false
            btnVerificar.text = "Verificando..."
            lifecycleScope.launch { previewActivationCode(this@AuthActivity, codigo, AppUtils.getAndroidId(this@AuthActivity), AppUtils.getDeviceName()) }
        }
        val btnTrial = findViewById<Button>(R.id.btnTestarGratis)!!
        btnTrial.setOnClickListener {
            btnTrial.isEnabled = false
            btnTrial.text = "Iniciando teste..."
            tvErroTrial.visibility = View.GONE
            lifecycleScope.launch {
                startTrial(AppUtils.getAndroidId(this@AuthActivity), KotlinIntrinsics.getDevicePublicKey() ?: "", AppUtils.getDeviceName(), this@AuthActivity, btnTrial)
            }
        }
        findViewById<Button>(R.id.btnComprar)!!.setOnClickListener { startActivity(Intent(this, PurchaseActivity::class.java)) }
        findViewById<Button>(R.id.btnRevendedor)!!.setOnClickListener { showPartnerDialog("revendedor") }
        findViewById<Button>(R.id.btnAfiliado)!!.setOnClickListener { showPartnerDialog("afiliado") }
        findViewById<TextView>(R.id.tvSemCodigo)!!.setOnClickListener { startActivity(Intent(this, SellerActivity::class.java)) }
        lifecycleScope.launch { checkUpdate() }
    }

    fun showError(message: String) {
        tvErro.text = message
        tvErro.visibility = View.VISIBLE
    }

    fun showPartnerDialog(tipo: String) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_partner)
        val revendedor = tipo == "revendedor"
        dialog.view<TextView>(R.id.tvPartnerTitle).text = if (revendedor) "Quero ser revendedor" else "Quero ser afiliado"
        dialog.view<TextView>(R.id.tvPartnerMessage).text = if (revendedor)
            "Revenda códigos de ativação com preço especial. Envie seus dados e entraremos em contato."
        else "Indique o instalador e ganhe comissão por venda. Envie seus dados e entraremos em contato."
        dialog.view<TextView>(R.id.tvPartnerCanalLabel).text = if (revendedor) "Onde pretende vender?" else "Canal de divulgação (Instagram, YouTube...)"
        val etNome = dialog.view<EditText>(R.id.etPartnerNome)
        val etEmail = dialog.view<EditText>(R.id.etPartnerEmail)
        val etWhatsapp = dialog.view<EditText>(R.id.etPartnerWhatsapp)
        val btnEnviar = dialog.view<Button>(R.id.btnPartnerEnviar)
        btnEnviar.setOnClickListener {
            btnEnviar.isEnabled = false
            btnEnviar.text = "Enviando..."
            @Suppress("UNCHECKED_CAST")
            lifecycleScope.launch(block = SubmitFormCoroutine(btnEnviar, tipo, etNome.text.toString().trim(),
                etEmail.text.toString().trim(), etWhatsapp.text.toString().trim(),
                dialog.view(R.id.etPartnerCidade), dialog.view(R.id.etPartnerCanal), dialog.view(R.id.etPartnerObs),
                dialog, this, null) as suspend CoroutineScope.() -> Unit)
        }
        dialog.view<Button>(R.id.btnPartnerCancelar).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private suspend fun checkUpdate() {
        val resp = withContext(Dispatchers.IO) { runCatching { versaoRequest() }.getOrNull() } ?: return
        val remote = resp.installer ?: RemoteAppVersion(resp.versao, resp.downloadUrl)
        val versao = remote.versao ?: return
        val url = remote.downloadUrl ?: return
        val atual = runCatching { packageManager.getPackageInfo(packageName, 0).versionName }.getOrNull() ?: return
        if (isNewer(versao, atual)) showUpdateDialog(versao, url)
    }

    fun showUpdateDialog(versao: String, url: String) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_update)
        dialog.setCancelable(false)
        dialog.view<TextView>(R.id.tvUpdateTitle).text = "Atualização disponível"
        dialog.view<TextView>(R.id.tvUpdateVersion).text = "Nova versão: $versao"
        dialog.view<TextView>(R.id.tvUpdateMessage).text = "Uma nova versão do instalador está disponível."
        val btnNow = dialog.view<Button>(R.id.btnUpdateNow)
        val btnLater = dialog.view<Button>(R.id.btnUpdateLater)
        // The download's end opens the gate for another download.
        btnNow.setOnClickListener(UpdateDownloadClickListener(Callback { DialogUtils.downloading = false }, this, dialog, btnNow, btnLater,
            dialog.view<ProgressBar>(R.id.progressUpdate), dialog.view<TextView>(R.id.tvUpdateStatus), url, getString(R.string.app_name), "instalador-$versao.apk"))
        btnLater.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun <T : View> Dialog.view(id: Int): T = findViewById<T>(id)!!

    companion object {
        /** True when the dotted version a is above b ("1.10" > "1.9"). */
        fun isNewer(a: String, b: String): Boolean {
            val x = a.split('.').map { it.toIntOrNull() ?: 0 }
            val y = b.split('.').map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(x.size, y.size)) {
                val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
                if (d != 0) return d > 0
            }
            return false
        }

        /** Stores the validated session as MainActivity reads it and opens Welcome as MainActivity.openWelcome does. */
        fun completeValidation(activity: AuthActivity, codigo: String, resp: ValidacaoResponse) {
            val apps = resp.apps.map { AppInstalacao(it.id, it.nome, it.pacoteFile, it.tamanhoMb, it.ordem, it.obrigatorio) }
            val prefs = runCatching { SessionPrefs.open(activity) }.getOrElse {
                activity.deleteSharedPreferences("sessao_enc")
                SessionPrefs.open(activity)
            }
            prefs.edit().apply {
                putString("codigo", codigo)
                putString("chave_enc", resp.chaveEnc)
                putString("chave_enc_mac", resp.chaveEncMac)
                putString("url_download", resp.urlDownload)
                putInt("pacote_id", resp.pacote.id)
                putString("pacote_nome", resp.pacote.nome)
                putString("apps_json", AppUtils.gson.toJson(apps))
                resp.retromLicense?.let { license ->
                    putString("retrom_license_payload", license.payload)
                    putString("retrom_license_signature", license.signature)
                    putLong("retrom_license_saved_at", System.currentTimeMillis())
                }
                apply()
            }
            AppStateHolder.pacoteAtivo = PacoteAtivo(resp.pacote.id, resp.pacote.nome, resp.chaveEnc, resp.urlDownload, apps, resp.chaveEncMac)
            AppStateHolder.indiceInstalacao = 0
            activity.startActivity(Intent(activity, WelcomeActivity::class.java))
            activity.finish()
        }
    }
}
