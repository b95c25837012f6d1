package com.quadaro.installerrtm

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import unnamed.ActionAdapter
import unnamed.RequestContract

/**
 * Compra de um código: o produto escolhido abre o aviso de privacidade; aceito, o ActionAdapter
 * (tipo 6) confere o e-mail e gera o pedido PIX.
 */
class PurchaseActivity : AppCompatActivity() {
    @JvmField var prodSelected: String? = null
    lateinit var etEmail: EditText
    lateinit var etWhatsapp: EditText
    lateinit var etIndicacao: EditText
    lateinit var tvErro: TextView
    lateinit var progressBarCompra: ProgressBar
    private val productButtons = mutableListOf<Button>()
    /**
     * registerForActivityResult must run before the activity reaches STARTED, so it is a property
     * initializer rather than a call in onCreate.
     */
    val privacyLauncher = registerForActivityResult(RequestContract(1), ActionAdapter(6, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase)
        etEmail = findViewById<EditText>(R.id.etEmail)!!
        etWhatsapp = findViewById<EditText>(R.id.etWhatsapp)!!
        etIndicacao = findViewById<EditText>(R.id.etIndicacao)!!
        tvErro = findViewById<TextView>(R.id.tvErro)!!
        progressBarCompra = findViewById<ProgressBar>(R.id.progressBarCompra)!!
        // Each button carries the product string for its size, from "8" to "256".
        mapOf(R.id.btnComprar8 to "8", R.id.btnComprar16 to "16", R.id.btnComprar32 to "32",
            R.id.btnComprar64 to "64", R.id.btnComprar128 to "128", R.id.btnComprar256 to "256").forEach { (id, produto) ->
            val button = findViewById<Button>(id)!!
            productButtons.add(button)
            button.setOnClickListener {
                // The product is recorded before the notice is launched, so it is already set when
                // the result comes back.
                prodSelected = produto
                privacyLauncher.launch(Intent(this, PrivacyNoticeActivity::class.java))
            }
        }
    }

    /**
     * All product buttons are disabled while loading, so a second notice and order cannot be
     * started mid-request.
     */
    fun setLoading(loading: Boolean) {
        progressBarCompra.visibility = if (loading) View.VISIBLE else View.GONE
        productButtons.forEach { it.isEnabled = !loading }
    }

    /**
     * Nothing in this class hides tvErro again, so the message stays until another one replaces
     * it.
     */
    fun showError(message: String) {
        tvErro.text = message
        tvErro.visibility = View.VISIBLE
    }
}
