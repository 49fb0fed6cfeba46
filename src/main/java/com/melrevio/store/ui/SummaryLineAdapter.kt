/*
 * Lists the owning fragment's cart lines as rows in the order summary dialog. Tapping a row
 * removes that line from the cart, then redraws the fragment's cart, the dialog list and the
 * dialog total in that order. The dialog closes once the cart is empty.
 */
package com.melrevio.store.ui

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melrevio.store.databinding.DialogOrderSummaryBinding
import com.melrevio.store.databinding.ItemOrderSummaryLineBinding
import com.melrevio.store.model.CartLine

class SummaryLineAdapter(
    private val owner: QuickSaleFragment,
    private val summary: DialogOrderSummaryBinding,
    private val dialog: Dialog,
    // Rebuilds the summary list after a line has been removed
    private val renderItems: () -> Unit
) : RecyclerView.Adapter<QuickSaleFragment.SummaryLineHolder>() {
    /**
     * A copy of the cart values taken once at construction; removing a line from the cart does not
     * shrink this list.
     */
    val lines: List<CartLine> = owner.cart.values.toList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickSaleFragment.SummaryLineHolder {
        return QuickSaleFragment.SummaryLineHolder(ItemOrderSummaryLineBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount(): Int = lines.size

    override fun onBindViewHolder(holder: QuickSaleFragment.SummaryLineHolder, position: Int) {
        val line = lines[position]
        holder.binding.lineTitle.text = "${line.quantity}x ${line.product.name}"
        holder.binding.lineTotal.text = owner.currency(line.subtotal)
        // Uses the default ", " separator; with no addons the string is empty, so the addon row is
        // hidden.
        val addons = line.addons.joinToString { "${it.quantity}x ${it.addon.name}" }
        holder.binding.lineAddons.visibility = if (addons.isNotBlank()) View.VISIBLE else View.GONE
        holder.binding.lineAddons.text = addons
        holder.binding.root.setOnClickListener {
            owner.cart.remove(line.signature)
            owner.renderCart()
            renderItems()
            // The total is summed from the live cart by the lambda; delivery pricing applies only
            // when type is exactly "delivery".
            owner.refreshTotal(summary, { owner.cart.values.sumOf { it.subtotal } }, owner.type == "delivery")
            // Dismisses only after the refreshes, so the fragment still shows the emptied cart.
            if (owner.cart.isEmpty()) dialog.dismiss()
        }
    }

}
