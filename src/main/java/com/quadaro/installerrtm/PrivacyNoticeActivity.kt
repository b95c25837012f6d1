package com.quadaro.installerrtm

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import unnamed.PrivacyNoticeClickListener

/** Aviso de privacidade antes da compra: continuar aceita, voltar recusa. */
class PrivacyNoticeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_notice)
        // The listener's second argument is the answer: 1 on continue accepts, 0 on back declines.
        findViewById<android.view.View>(R.id.btnPrivacyContinue)!!.setOnClickListener(PrivacyNoticeClickListener(this, 1))
        findViewById<android.view.View>(R.id.tvPrivacyBack)!!.setOnClickListener(PrivacyNoticeClickListener(this, 0))
    }
}
