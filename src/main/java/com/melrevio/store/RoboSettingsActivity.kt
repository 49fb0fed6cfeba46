/*
 * Shows a switch set from api.robotEnabled and sends every change to api.setRobotEnabled. The
 * switch is disabled while a request runs. If the request fails, the switch is flipped back
 * without firing its listener, so the server is not asked again.
 */
package com.melrevio.store

import android.os.Bundle
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RoboSettingsActivity : ListScreenActivity("Robô WhatsApp") {
    /**
     * Kept as a single instance so toggle can detach and reattach the same listener while
     * reverting the switch.
     */
    private val toggleListener = CompoundButton.OnCheckedChangeListener { view, checked -> toggle(view, checked) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        load({ api.robotEnabled() }) { enabled ->
            val switch = SwitchMaterial(this).apply {
                text = "Robô de atendimento ativo"
                isChecked = enabled
                setTextColor(getColor(R.color.text_primary)); textSize = 15f; setPadding(dp(14), dp(12), dp(14), dp(12)); setBackgroundColor(getColor(R.color.white))
                setOnCheckedChangeListener(toggleListener)
            }
            binding.content.addView(switch, LinearLayout.LayoutParams(-1, -2))
        }
    }

    /**
     * checked is the state the user just chose; it is sent as is, and only a failure turns the
     * switch back to the other state.
     */
    private fun toggle(switch: CompoundButton, checked: Boolean) {
        switch.isEnabled = false
        lifecycleScope.launch {
            runCatching { withContext(Dispatchers.IO) { api.setRobotEnabled(checked) } }
                .onSuccess { Snackbar.make(binding.root, if (checked) "Robô ativado" else "Robô desativado", Snackbar.LENGTH_SHORT).show() }
                .onFailure {
                    // Detaching first keeps the revert from calling toggle, which would send the
                    // opposite state to the server.
                    switch.setOnCheckedChangeListener(null)
                    switch.isChecked = !checked
                    switch.setOnCheckedChangeListener(toggleListener)
                    Snackbar.make(binding.root, it.message ?: "Não foi possível atualizar o robô", Snackbar.LENGTH_LONG).show()
                }
            // Enabled again after either outcome, so a new change can only start after this
            // request has finished.
            switch.isEnabled = true
        }
    }
}
