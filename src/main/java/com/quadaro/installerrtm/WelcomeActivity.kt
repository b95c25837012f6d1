package com.quadaro.installerrtm

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import unnamed.AppStateHolder
import unnamed.ResIds
import unnamed.MultiActionClickListener

/**
 * Tela de boas-vindas que mostra o pacote ativo e a quantidade de apps.
 * Fecha imediatamente quando não há pacote ativo.
 */
class WelcomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)

        // Without an active package the screen closes before reading any view, so no field below
        // is touched with a null package.
        val pacote = AppStateHolder.pacoteAtivo ?: run { finish(); return }

        val tvNomePacote = findViewById<TextView>(ResIds.tvNomePacote)
        val btnContinuar = findViewById<Button>(ResIds.btnContinuar)

        tvNomePacote.text = "${pacote.nome} — ${pacote.apps.size} apps"

        // Foco inicial no botão principal.
        btnContinuar.isFocusable = true
        // Gives the button initial focus so remote or keypad navigation can activate it without
        // touching the screen.
        btnContinuar.requestFocus()
        btnContinuar.setOnClickListener(MultiActionClickListener(6, this))
    }
}
