/*
 * Routes the app at launch from the stored session. It reads the code, key fields, download URL,
 * package id, package name and apps JSON, and opens AuthActivity when any of them is missing, the
 * JSON does not parse, or the code is TRIAL. With a complete session and no connection, it fills
 * AppStateHolder and opens WelcomeActivity. With a connection, routing goes to saveActivation.
 */
package com.quadaro.installerrtm

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import unnamed.AppStateHolder
import unnamed.SessionPrefs
import unnamed.GsonHelper
import unnamed.saveActivation

class MainActivity : AppCompatActivity() {
    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        // Preferências cifradas corrompidas são apagadas e recriadas
        val prefs = runCatching { SessionPrefs.open(this) }.getOrElse {
            deleteSharedPreferences("sessao_enc")
            SessionPrefs.open(this)
        }
        val codigo = prefs.getString("codigo", null)
        val chaveEnc = prefs.getString("chave_enc", null)
        val chaveEncMac = prefs.getString("chave_enc_mac", null)
        val urlDownload = prefs.getString("url_download", null)
        val pacoteId    = prefs.getInt("pacote_id", -1)
        val pacoteNome  = prefs.getString("pacote_nome", null)
        val appsJson    = prefs.getString("apps_json", null)

        // Every field is required and chave_enc_mac must also be non-blank. The pacote_id value of
        // -1 is the missing default, so a stored id of -1 is treated as absent too.
        if (codigo != null && chaveEnc != null && chaveEncMac != null && !chaveEncMac.isBlank() && urlDownload != null && pacoteId != -1 && pacoteNome != null && appsJson != null) {
            // Any parse failure yields null, which falls through to openAuth below.
            val apps = try { GsonHelper().fromJson(Array<AppInstalacao>::class.java, appsJson).toList() } catch (e: Exception) { null }
            if (apps != null) {
                if (codigo == "TRIAL") {
                    openAuth()
                } else {
                    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // Online means the active network reports the INTERNET capability. No active
                    // network counts as offline.
                    val isOnline = cm.activeNetwork?.let { cm.getNetworkCapabilities(it) }?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
                    if (!isOnline) {
                        openWelcome(pacoteId, pacoteNome, chaveEnc, urlDownload, apps, chaveEncMac)
                    } else {
                        // Online the session is re-validated first (Welcome, or Auth on a refusal);
                        // posted to the lifecycle scope, it runs only while the activity is alive.
                        lifecycleScope.launch {
                            saveActivation(pacoteId, pacoteNome, chaveEnc, urlDownload, apps, chaveEncMac, prefs, codigo)
                        }
                    }
                }
                // Returning here skips the openAuth fallback at the end.
                return
            }
        }
        openAuth()
    }
    /**
     * finish removes this routing screen, so Back does not return to it.
     */
    fun openAuth() { startActivity(Intent(this, AuthActivity::class.java)); finish() }
    fun openWelcome(pacoteId: Int, nome: String, chave: String, url: String, apps: List<AppInstalacao>, chaveMac: String) {
        // Resets the install index to 0 for the newly stored package before WelcomeActivity opens.
        AppStateHolder.pacoteAtivo = PacoteAtivo(pacoteId, nome, chave, url, apps, chaveMac)
        AppStateHolder.indiceInstalacao = 0
        startActivity(Intent(this, WelcomeActivity::class.java))
        finish()
    }
}
