package com.quadaro.installerrtm

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import unnamed.PixCopyClickListener
import unnamed.pollPixStatus

/**
 * Aguarda o pagamento PIX do pedido: QR, copia e cola, valor, produto e prazo; a cada 5 s
 * consulta o pedido, e quando pago mostra o código gerado.
 */
class PixWaitActivity : AppCompatActivity() {
    @JvmField var orderRef: String? = null
    var isActive = false
    var countDownTimer: CountDownTimer? = null
    lateinit var copyPixButton: Button
    lateinit var progressBar: ProgressBar
    lateinit var tvStatus: TextView
    lateinit var layoutConcluido: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pix_wait)
        orderRef = intent.getStringExtra("pedido_ref")
        val pix = intent.getStringExtra("pix_copia_cola") ?: ""
        copyPixButton = findViewById<Button>(R.id.btnCopiarPix)!!
        progressBar = findViewById<ProgressBar>(R.id.progressPix)!!
        tvStatus = findViewById<TextView>(R.id.tvStatusPix)!!
        layoutConcluido = findViewById<View>(R.id.layoutConcluido)!!
        // A malformed extra makes Base64.decode throw, and runCatching turns that into null. A
        // missing extra decodes to an empty array, which takeIf drops. When BitmapFactory cannot
        // decode the bytes it returns null, so the QR view is hidden instead of showing empty.
        val qr = runCatching { Base64.decode(intent.getStringExtra("pix_qr_base64").orEmpty(), Base64.DEFAULT) }.getOrNull()
        val bitmap = qr?.takeIf { it.isNotEmpty() }?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        val imgQrCode = findViewById<ImageView>(R.id.imgQrCode)!!
        if (bitmap != null) imgQrCode.setImageBitmap(bitmap) else imgQrCode.visibility = View.GONE
        findViewById<TextView>(R.id.tvPixCopiaCola)!!.text = pix
        copyPixButton.setOnClickListener(PixCopyClickListener(this, pix, 0))
        val valor = intent.getStringExtra("valor")?.toDoubleOrNull()
        // A missing or unparsable value leaves the field blank. The pt-BR locale gives a decimal
        // comma, so 49.9 shows as "R$ 49,90".
        findViewById<TextView>(R.id.tvValorPix)!!.text = if (valor != null) "R$ " + String.format(java.util.Locale("pt", "BR"), "%.2f", valor) else ""
        findViewById<TextView>(R.id.tvProdutoPix)!!.text = intent.getStringExtra("produto").orEmpty()
        val tvTimer = findViewById<TextView>(R.id.tvTimerPix)!!
        // Thirty minutes, ticking once per second.
        countDownTimer = object : CountDownTimer(30 * 60 * 1000L, 1000L) {
            override fun onTick(left: Long) {
                // left is in milliseconds: 125000 gives 2 minutes and 5 seconds, shown as "Expira
                // em 02:05".
                tvTimer.text = "Expira em %02d:%02d".format(left / 60000, left / 1000 % 60)
            }
            override fun onFinish() {
                tvTimer.text = "PIX expirado. Volte e gere um novo pagamento."
            }
        }.start()
        // isActive stays true from here until onDestroy.
        isActive = true
        lifecycleScope.launch { pollPixStatus(this@PixWaitActivity) }
    }

    override fun onDestroy() {
        // The timer would otherwise keep ticking and writing to this screen's views after it is
        // gone.
        isActive = false
        countDownTimer?.cancel()
        super.onDestroy()
    }
}
