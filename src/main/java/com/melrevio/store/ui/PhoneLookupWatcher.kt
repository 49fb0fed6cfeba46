/*
 * Watches the phone field of the order summary. Once at least 10 characters are typed and input
 * pauses for 600 ms, it looks the customer up through the API on the IO dispatcher. The shared
 * ObjectRef holds the pending Runnable, so each edit cancels the previous lookup on the same
 * Handler before scheduling a new one.
 */
package com.melrevio.store.ui

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.lifecycleScope
import com.melrevio.store.model.obj
import com.melrevio.store.model.string
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

class PhoneLookupWatcher(
    private val lookupRunnable: Ref.ObjectRef<Runnable?>,
    private val lookupHandler: Handler,
    private val fragment: QuickSaleFragment,
    private val summary: com.melrevio.store.databinding.DialogOrderSummaryBinding,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable?) {
        // Debounced customer lookup; only fills fields that are still blank.
        lookupRunnable.element?.let(lookupHandler::removeCallbacks)
        val phone = s?.toString().orEmpty()
        // A shorter number still cancels any pending lookup above but schedules none.
        if (phone.length < 10) return
        val runnable = Runnable {
            // Launched in the view lifecycle scope, so a lookup still running when the view is
            // destroyed is cancelled instead of touching dead bindings.
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                // Failures are ignored, so the user just keeps typing the data by hand.
                runCatching { withContext(Dispatchers.IO) { fragment.api.customerLookup(phone) } }.onSuccess {
                    // A missing "found" key counts as not found.
                    if (it.get("found")?.asBoolean == true) {
                        val customer = it.obj("customer")
                        if (summary.nameInput.text.isNullOrBlank()) summary.nameInput.setText(customer.string("name"))
                        if (summary.addressInput.text.isNullOrBlank()) summary.addressInput.setText(customer.string("address"))
                        if (summary.neighborhoodInput.text.isNullOrBlank()) summary.neighborhoodInput.setText(customer.string("neighborhood"))
                        if (summary.cityInput.text.isNullOrBlank()) summary.cityInput.setText(customer.string("city"))
                        Snackbar.make(summary.root, "Cliente encontrado - dados preenchidos.", Snackbar.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // Kept so the next keystroke can cancel this runnable before it fires.
        lookupRunnable.element = runnable
        lookupHandler.postDelayed(runnable, 600)
    }
}
