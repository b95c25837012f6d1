/*
 * Gate activity that runs at startup. It first compares the SHA-256 of each signing certificate
 * with one fixed hash and closes when none match. It then routes the device. A rooted device skips
 * straight ahead. On Android 13+ without notification permission, the activity requests it and
 * stops there. Otherwise a splash appears until the user confirms it once. openNextScreen opens
 * the encrypted session and starts MainActivity when a "codigo" is stored, or AuthActivity when
 * none is, then finishes.
 */
package com.quadaro.installerrtm

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import java.security.MessageDigest
import unnamed.AppHelpers
import unnamed.ReceiverExecutorHelper
import unnamed.RequestContract
import unnamed.ActionAdapter
import unnamed.RootCheck
import unnamed.SessionPrefs

class SplashActivity : AppCompatActivity() {
    val permissionLauncher = registerForActivityResult(RequestContract(2), ActionAdapter(7, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Verificacao de Integridade (Anti-Repackaging estilo Google Play)
        // Sem assinaturas legiveis, ou sem nenhuma com o hash esperado, o app e tratado como invalido.
        val isRepackaged = try {
            var signatures: List<ByteArray> = emptyList()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val signingInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
                if (signingInfo != null) {
                    // With several signers the current signer set is checked. With one signer the
                    // whole rotation history is checked, so a match on any past or present
                    // certificate passes.
                    signatures = if (signingInfo.hasMultipleSigners()) {
                        signingInfo.apkContentsSigners.map { it.toByteArray() }
                    } else {
                        signingInfo.signingCertificateHistory.map { it.toByteArray() }
                    }
                }
            } else {
                @Suppress("DEPRECATION")
                val packageSignatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
                if (packageSignatures != null) {
                    signatures = packageSignatures.map { it.toByteArray() }
                }
            }
            if (signatures.isEmpty()) {
                true
            } else {
                // A single digest object is reused, and digest(bytes) resets it after each call,
                // so each certificate is hashed on its own.
                val digest = MessageDigest.getInstance("SHA-256")
                // True only when no certificate matches; for example, with two certificates of
                // which one matches, the result is false and startup continues.
                signatures.none { signature ->
                    val currentHash = Base64.encodeToString(digest.digest(signature), Base64.NO_WRAP)
                    currentHash == "ly8lkTVxVlaeDncemWZS8SYy34NX4TWtuOoqW+hDxGE="
                }
            }
        } catch (e: Exception) { true }
        if (isRepackaged) {
            android.widget.Toast.makeText(this, "Aplicativo invalido. Baixe a versao oficial.", android.widget.Toast.LENGTH_LONG).show()
            finish()
            return
        }
        // 1. VERIFICA ROOT
        if (RootCheck.isRooted(this)) {
            // A rooted device skips both the permission request and the splash.
            openNextScreen()
            return
        }

        // 2. Checa permissão de Notificação primeiro (Android 13+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ReceiverExecutorHelper.checkPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                // Returns without showing the splash, and what follows is left to the launcher's
                // result callback.
                return
            }
        }
        showSplashScreen()
    }

    fun showSplashScreen() {
        val prefs = getSharedPreferences("config", Context.MODE_PRIVATE)
        // Only the Continue button sets this flag, so the splash comes back on each launch until
        // it is tapped once.
        if (prefs.getBoolean("splash_visto", false)) {
            openNextScreen()
            return
        }
        setContentView(R.layout.activity_splash)
        findViewById<Button>(R.id.btnContinuarSplash).setOnClickListener { prefs.edit { putBoolean("splash_visto", true) }; openNextScreen() }
        // This button neither sets the flag nor leaves the splash.
        findViewById<Button>(R.id.btnPlayProtectSplash).setOnClickListener { AppHelpers.openPlayProtect(this) }
    }

    fun openNextScreen() {
        // Se a sessao criptografada nao abrir, apaga o arquivo e abre de novo
        val prefs = runCatching { SessionPrefs.open(this) }.getOrElse {
            deleteSharedPreferences("sessao_enc")
            // This second open is not wrapped, so a failure here propagates out of openNextScreen.
            SessionPrefs.open(this)
        }
        // Login depends only on whether the key exists; the stored value itself is not checked.
        val isLogged = prefs.getString("codigo", null) != null

        if (isLogged) {
            startActivity(Intent(this, MainActivity::class.java))
        } else {
            startActivity(Intent(this, AuthActivity::class.java))
        }
        // Finishing removes this activity from the back stack, so Back from the next screen does
        // not return here.
        finish()
    }
}
