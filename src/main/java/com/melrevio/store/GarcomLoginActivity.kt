/*
 * Lets a waiter sign in with a PIN typed into a form built in code inside the base class's content
 * column. enter() checks the PIN, calls api.waiterLogin on the IO dispatcher and, on success,
 * opens MainActivity with the open_sale extra and closes this screen. While the request runs the
 * button is disabled and the progress bar shown, so a second tap cannot start another login.
 */
package com.melrevio.store

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GarcomLoginActivity : ListScreenActivity("Modo garçom") {
    private lateinit var pinLayout: TextInputLayout
    private lateinit var pinInput: TextInputEditText
    private lateinit var enterButton: MaterialButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pinLayout = TextInputLayout(this).apply { hint = "PIN do garçom" }
        // The number class with the password variation gives a digit keypad and masks the typed
        // PIN.
        pinInput = TextInputEditText(pinLayout.context).apply { inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD }
        pinLayout.addView(pinInput, LinearLayout.LayoutParams(-1, -2))
        enterButton = MaterialButton(this).apply { text = "Entrar"; isAllCaps = false; setOnClickListener { enter() } }
        binding.content.addView(pinLayout, LinearLayout.LayoutParams(-1, -2))
        binding.content.addView(enterButton, LinearLayout.LayoutParams(-1, dp(52)).apply { topMargin = dp(12) })
    }

    private fun enter() {
        val pin = pinInput.text?.toString().orEmpty().trim()
        // A blank or whitespace-only PIN stops here with a field error and sends no request.
        if (pin.isBlank()) { pinLayout.error = "Informe o PIN"; return }
        pinLayout.error = null
        enterButton.isEnabled = false; binding.progress.isVisible = true
        lifecycleScope.launch {
            runCatching { withContext(Dispatchers.IO) { api.waiterLogin(pin) } }
                .onSuccess {
                    // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is kept,
                    // the activities above it are removed, and it receives this intent through
                    // onNewIntent instead of a new instance being stacked.
                    startActivity(Intent(this@GarcomLoginActivity, MainActivity::class.java).putExtra("open_sale", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    finish()
                }
                .onFailure { pinLayout.error = it.message ?: "Não foi possível entrar" }
            // Runs after either outcome; on success the activity is already finishing, so this
            // only matters after a failure.
            enterButton.isEnabled = true; binding.progress.isVisible = false
        }
    }
}
