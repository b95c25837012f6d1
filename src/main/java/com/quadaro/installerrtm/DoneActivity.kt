/*
 * Shows the closing screen once a package is installed. It reads the active package from
 * AppStateHolder, calls CacheCleaner, writes a summary of the app count and package name, and
 * lists the apps so that tapping one launches it.
 */
package com.quadaro.installerrtm

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import unnamed.AppStateHolder
import unnamed.AppsAdapter
import unnamed.CacheCleaner
import unnamed.DoneBackPressedCallback

class DoneActivity : AppCompatActivity() {
    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        setContentView(R.layout.activity_done)
        // The package may be null here; the summary then reads 0 apps and an empty package name,
        // and the list is empty.
        val p = AppStateHolder.pacoteAtivo
        CacheCleaner.clean(this)
        findViewById<TextView>(R.id.tvDoneSub).text =
            "${p?.apps?.size ?: 0} apps do pacote ${p?.nome ?: ""} instalados com sucesso.\nAgora abra o RetroMax Games, escolha o armazenamento e baixe a base + seus jogos."
        findViewById<RecyclerView>(R.id.recyclerDone).apply {
            layoutManager = LinearLayoutManager(this@DoneActivity)
            // Apps without a launcher activity return a null intent, so tapping them does nothing;
            // the adapter's second callback argument is ignored.
            adapter = AppsAdapter(p?.apps ?: emptyList(), { pkg, _ ->
                packageManager.getLaunchIntentForPackage(pkg)?.let { startActivity(it) }
            })
        }
        // Back presses go to DoneBackPressedCallback, which is tied to this activity's lifecycle.
        onBackPressedDispatcher.addCallback(this, DoneBackPressedCallback(this))
    }
}
