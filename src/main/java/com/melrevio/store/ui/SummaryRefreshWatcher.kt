/*
 * Recomputes the order total after every edit of the field it is attached to. It calls the
 * fragment's refreshTotal with the summary, subtotal function and delivery flag it was built with,
 * so refreshTotal can read the subtotal again on each edit.
 */
package com.melrevio.store.ui

import android.text.Editable
import android.text.TextWatcher

class SummaryRefreshWatcher(
    private val summary: com.melrevio.store.databinding.DialogOrderSummaryBinding,
    private val fragment: QuickSaleFragment,
    private val subtotal: () -> Double,
    private val isDelivery: Boolean,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable?) {
        fragment.refreshTotal(summary, subtotal, isDelivery)
    }
}
