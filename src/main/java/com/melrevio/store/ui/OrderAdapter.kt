/*
 * Lists orders with number, customer, payable total and status, and reports a tap on a row through
 * onClick. submit replaces the whole list and redraws every row.
 */
package com.melrevio.store.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melrevio.store.R
import com.melrevio.store.databinding.ItemOrderBinding
import com.melrevio.store.model.MerchantOrder
import java.text.NumberFormat
import java.util.Locale

class OrderAdapter(private val onClick: (MerchantOrder) -> Unit) : RecyclerView.Adapter<OrderAdapter.Holder>() {

    private var orders: List<MerchantOrder> = emptyList()

    class Holder(val binding: ItemOrderBinding) : RecyclerView.ViewHolder(binding.root)

    fun submit(list: List<MerchantOrder>) {
        orders = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = orders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val order = orders[position]
        val b = holder.binding
        b.orderNumber.text = order.displayId
        b.orderCustomer.text = order.customerName
        // Amounts are formatted as Brazilian reais, such as R$ 1.234,50.
        b.orderTotal.text = NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(order.payable)
        b.orderStatus.text = order.status
        // New orders take the orange colour even if also final. Final orders are grey, and all
        // others use the info colour.
        val color = when {
            order.isNew -> R.color.orange_500
            order.isFinal -> R.color.text_secondary
            else -> R.color.info
        }
        b.orderStatus.setTextColor(ContextCompat.getColor(b.root.context, color))
        // The listener captures this order, so it is set again on every bind because holders are
        // reused.
        b.root.setOnClickListener { onClick(order) }
    }
}
