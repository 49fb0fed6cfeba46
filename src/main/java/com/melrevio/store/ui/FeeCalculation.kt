/*
 * Fetches a delivery fee for a neighborhood and link from the API on the IO dispatcher and writes
 * it into the order summary dialog. On success it fills the fee field and info text; on failure it
 * asks for manual entry; in both cases the calculate button is re-enabled.
 */
package com.melrevio.store.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

internal class FeeCalculation(
    private val summary: com.melrevio.store.databinding.DialogOrderSummaryBinding,
    private val fragment: QuickSaleFragment,
    private val bairro: String,
    private val link: String,
) {
    suspend fun run() {
        val result = runCatching { withContext(Dispatchers.IO) { fragment.api.posDeliveryFee(bairro, link) } }
        result.onSuccess {
            // A missing or JSON-null fee becomes 0.0 and is shown with the pt-BR decimal comma,
            // e.g. 7.5 becomes "7,50".
            val fee = it.get("fee")?.takeUnless { value -> value.isJsonNull }?.asDouble ?: 0.0
            summary.feeInput.setText(String.format(Locale("pt", "BR"), "%.2f", fee))
            val dKm = it.get("distance_km")?.takeUnless { value -> value.isJsonNull }?.asDouble
            summary.feeInfoText.text = "Taxa calculada${dKm?.let { d -> String.format(" (%.1f km)", d) } ?: ""}. Você pode ajustar o valor."
        }
        result.onFailure {
            summary.feeInfoText.text = (it.message ?: "Não foi possível calcular.") + " Digite a taxa manualmente."
        }
        summary.calcFeeButton.isEnabled = true
    }
}
