/*
 * Fetches one link from api.menuLink() through load, shows it as a plain row and adds two buttons
 * that pass it to other apps. One button wraps an ACTION_SEND text intent in a chooser. The other
 * opens the link with ACTION_VIEW.
 */
package com.melrevio.store

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast
import com.google.android.material.button.MaterialButton

class CardapioDigitalActivity : ListScreenActivity("Cardápio digital") {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        load({ api.menuLink() }) { url ->
            row(url)
            button("Compartilhar") { Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), "Compartilhar cardápio") }
            button("Abrir") { Intent(Intent.ACTION_VIEW, Uri.parse(url)) }
        }
    }

    /**
     * The intent is built only when the button is tapped, and runCatching wraps both its creation
     * and startActivity. A failure, such as no app handling the link, ends in a short toast
     * instead of a crash. Each button fills the width at 52dp with a 6dp gap above it.
     */
    private fun button(label: String, intent: () -> Intent) {
        binding.content.addView(MaterialButton(this).apply {
            text = label
            isAllCaps = false
            setOnClickListener {
                runCatching { startActivity(intent()) }
                    .onFailure { Toast.makeText(this@CardapioDigitalActivity, "Nenhum aplicativo para abrir este link.", Toast.LENGTH_SHORT).show() }
            }
        }, LinearLayout.LayoutParams(-1, dp(52)).apply { topMargin = dp(6) })
    }
}
