@file:Suppress("DEPRECATION") // security-crypto 1.1.0 deprecates all of its API

package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/** The encrypted session store (file "sessao_enc"), keyed by a master key in the Android Keystore. */
object SessionPrefs {
    @JvmStatic fun open(context: Context): SharedPreferences {
        // The Keystore master key is created on first use and reused after that.
        val key = MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
        // Pref names use deterministic AES-SIV so lookups by name work, and values use AES-GCM.
        // Changing either scheme leaves stored entries unreadable.
        return EncryptedSharedPreferences.create(context, "sessao_enc", key,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
    }
}
