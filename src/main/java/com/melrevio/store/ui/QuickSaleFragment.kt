/*
 * Builds an order at the counter. The product list adds items to an in-memory cart, and a summary
 * dialog collects the details for the chosen order type before sending it. Cart lines are keyed by
 * CartLine.signature in a LinkedHashMap, so repeated picks of the same product and addons raise
 * one line's quantity, and lines keep their insertion order. The helper objects the dialog creates
 * are handed the fragment itself. A created order clears the cart and the chosen table.
 */
package com.melrevio.store.ui

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.melrevio.store.R
import com.melrevio.store.databinding.DialogOrderSummaryBinding
import com.melrevio.store.databinding.FragmentQuickSaleBinding
import com.melrevio.store.databinding.ItemOrderSummaryLineBinding
import com.melrevio.store.databinding.ItemProductBinding
import com.melrevio.store.model.CartAddon
import com.melrevio.store.model.CartLine
import com.melrevio.store.model.Product
import com.melrevio.store.model.StoreTable
import com.melrevio.store.model.obj
import com.melrevio.store.model.string
import com.melrevio.store.network.MerchantApi
import com.melrevio.store.util.ProductImageLoader
import java.text.NumberFormat
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuickSaleFragment : Fragment() {

    private var _binding: FragmentQuickSaleBinding? = null
    private val binding get() = _binding!!
    /**
     * Lazy because the context exists only once the fragment is attached.
     */
    val api by lazy { MerchantApi.get(requireContext()) }
    /**
     * One of "delivery", "pickup" or "table". As a field, it outlives the view, and onViewCreated
     * checks the matching chip from it.
     */
    var type: String = "delivery"
    var selectedTable: StoreTable? = null
    val cart: LinkedHashMap<String, CartLine> = LinkedHashMap()
    private val productAdapter = ProductAdapter()
    private var summaryDialog: Dialog? = null

    class SummaryLineHolder(val binding: ItemOrderSummaryLineBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FragmentQuickSaleBinding.inflate(inflater, container, false).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.productList.layoutManager = LinearLayoutManager(requireContext())
        binding.productList.adapter = productAdapter
        binding.typeChips.check(
            when (type) {
                "pickup" -> R.id.typePickup
                "table" -> R.id.typeTable
                else -> R.id.typeDelivery
            },
        )
        binding.typeChips.setOnCheckedStateChangeListener { _, ids ->
            type = when (ids.firstOrNull()) {
                R.id.typePickup -> "pickup"
                R.id.typeTable -> "table"
                else -> "delivery"
            }
            // Leaving table mode drops the chosen table, so no stale table remains after
            // switching.
            if (type != "table") selectedTable = null
        }
        binding.reviewButton.setOnClickListener { openSummary() }
        renderCart()
        load()
    }

    override fun onDestroyView() {
        summaryDialog?.dismiss()
        _binding = null
        super.onDestroyView()
    }

    private fun load() {
        binding.progress.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            // Paused products are left out, so they can't be added here.
            runCatching { withContext(Dispatchers.IO) { api.products() } }
                .onSuccess { productAdapter.submit(it.filterNot { p -> p.paused }) }
                .onFailure { ensureActive(); Snackbar.make(binding.root, it.message ?: "Erro ao carregar produtos", Snackbar.LENGTH_LONG).show() }
            binding.progress.visibility = View.GONE
        }
    }

    private fun onProductTap(product: Product) {
        if (product.addons.isEmpty()) {
            addToCart(product, emptyList())
            return
        }
        // checked mirrors the dialog's ticks by index into product.addons. The positive button
        // turns the ticked addons into cart addons of quantity 1; ticks on indices 0 and 2 of
        // three addons give those two.
        val checked = BooleanArray(product.addons.size)
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(product.name)
            .setMultiChoiceItems(product.addons.map { "${it.name} + ${currency(it.price)}" }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton("Adicionar") { _, _ ->
                addToCart(product, product.addons.filterIndexed { i, _ -> checked[i] }.map { CartAddon(it, 1) })
            }
            .show()
    }

    private fun addToCart(product: Product, addons: List<CartAddon>) {
        val line = CartLine(product, 1, addons)
        val existing = cart[line.signature]
        // A line with the same signature gains one unit; otherwise the new line is stored with
        // quantity 1. Line quantity is not part of the signature, so raising it in place keeps the
        // key valid.
        if (existing != null) existing.quantity += 1 else cart[line.signature] = line
        renderCart()
    }

    fun renderCart() {
        // Public and safe to call without a view; it then does nothing.
        val b = _binding ?: return
        // Counts units, not lines: two lines of quantities 2 and 1 show "3 itens".
        val count = cart.values.sumOf { it.quantity }
        b.cartSummary.text = if (cart.isEmpty()) "Carrinho vazio"
        else "$count ${if (count == 1) "item" else "itens"} • ${currency(cart.values.sumOf { it.subtotal })}"
        b.reviewButton.isEnabled = cart.isNotEmpty()
    }

    fun refreshTotal(summary: DialogOrderSummaryBinding, subtotal: () -> Double, isDelivery: Boolean) {
        // The fee counts only for delivery. The subtotal lambda recomputes from the cart as it is
        // now.
        val fee = if (isDelivery) parseFee(summary.feeInput.text?.toString().orEmpty()) else 0.0
        summary.summaryTotal.text = currency(subtotal() + fee)
    }

    private fun parseFee(raw: String): Double {
        val text = raw.replace("R$", "").trim()
        // A comma marks Brazilian format: dots are thousand separators and the comma is the
        // decimal point, so "R$ 1.234,50" gives 1234.5. Without a comma, "12.5" reads as 12.5.
        // Unparsable, infinite or negative input counts as 0.
        val normalized = if (text.contains(',')) text.replace(".", "").replace(',', '.') else text
        return normalized.toDoubleOrNull()?.takeIf { it.isFinite() && it >= 0 } ?: 0.0
    }

    private fun openSummary() {
        if (cart.isEmpty()) return
        val summary = DialogOrderSummaryBinding.inflate(layoutInflater)
        val dialog = MaterialAlertDialogBuilder(requireContext()).setView(summary.root).create()
        val isDelivery = type == "delivery"
        // A lambda rather than a value, so each total uses the cart as it is at that moment.
        val subtotal = { cart.values.sumOf { it.subtotal } }

        summary.summaryTitle.text = "Resumo do pedido"
        summary.summaryItemsList.layoutManager = LinearLayoutManager(requireContext())
        fun renderItems() {
            // Each call sets a new adapter over the current cart and hands it renderItems itself
            // as the callback to redo this.
            summary.summaryItemsList.adapter = SummaryLineAdapter(this, summary, dialog) { renderItems() }
        }
        renderItems()
        summary.summaryClose.setOnClickListener { dialog.dismiss() }

        val deliveryVisibility = if (isDelivery) View.VISIBLE else View.GONE
        listOf(summary.addressLayout, summary.neighborhoodLayout, summary.cityLayout, summary.mapsLinkLayout, summary.feeRow, summary.feeInfoText)
            .forEach { it.visibility = deliveryVisibility }
        summary.pickTableButton.visibility = if (type == "table") View.VISIBLE else View.GONE
        summary.pickTableButton.text = selectedTable?.name ?: "Selecionar mesa"
        summary.pickTableButton.setOnClickListener { pickTable(summary) }

        // Shared between the phone watcher and the dismiss listener. The listener removes whatever
        // runnable it holds from the handler, so no pending lookup runs after the dialog closes.
        val lookupRunnable = Ref.ObjectRef<Runnable?>()
        val lookupHandler = Handler(Looper.getMainLooper())
        summary.phoneInput.addTextChangedListener(PhoneLookupWatcher(lookupRunnable, lookupHandler, this, summary))

        summary.calcFeeButton.setOnClickListener {
            summary.calcFeeButton.isEnabled = false
            // The inputs are read at tap time, so later edits don't affect a running calculation.
            val calculation = FeeCalculation(
                summary,
                this,
                summary.neighborhoodInput.text?.toString().orEmpty().trim(),
                summary.mapsLinkInput.text?.toString().orEmpty().trim(),
            )
            // Runs in the view's lifecycle scope, so the calculation stops when the fragment's
            // view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch { calculation.run() }
        }
        summary.feeInput.addTextChangedListener(SummaryRefreshWatcher(summary, this, subtotal, isDelivery))
        refreshTotal(summary, subtotal, isDelivery)

        summary.createOrderButton.setOnClickListener { createOrder(summary, dialog) }

        // summaryDialog is cleared only while it still points to this dialog, so dismissing an
        // older dialog can't drop a newer one.
        dialog.setOnDismissListener {
            lookupRunnable.element?.let(lookupHandler::removeCallbacks)
            if (summaryDialog === dialog) summaryDialog = null
        }
        // Kept so onDestroyView can dismiss it before the view goes away.
        summaryDialog = dialog
        dialog.show()
    }

    private fun pickTable(summary: DialogOrderSummaryBinding) {
        summary.pickTableButton.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching { withContext(Dispatchers.IO) { api.tables() } }
                .onSuccess { tables ->
                    val free = tables.filterNot { it.occupied }
                    if (free.isEmpty()) {
                        Snackbar.make(summary.root, "Nenhuma mesa livre no momento.", Snackbar.LENGTH_LONG).show()
                    } else {
                        MaterialAlertDialogBuilder(requireContext())
                            .setTitle("Selecionar mesa")
                            .setSingleChoiceItems(free.map { it.name }.toTypedArray(), free.indexOfFirst { it.id == selectedTable?.id }) { d, which ->
                                selectedTable = free[which]
                                summary.pickTableButton.text = free[which].name
                                d.dismiss()
                            }
                            .setNegativeButton(R.string.cancel, null)
                            .show()
                    }
                }
                .onFailure { Snackbar.make(summary.root, it.message ?: "Erro ao carregar mesas", Snackbar.LENGTH_LONG).show() }
            summary.pickTableButton.isEnabled = true
        }
    }

    private fun createOrder(summary: DialogOrderSummaryBinding, dialog: Dialog) {
        // All customer fields are sent trimmed whatever the order type, including those hidden
        // outside delivery.
        val customer = JsonObject().apply {
            addProperty("name", summary.nameInput.text?.toString().orEmpty().trim())
            addProperty("phone", summary.phoneInput.text?.toString().orEmpty().trim())
            addProperty("address", summary.addressInput.text?.toString().orEmpty().trim())
            addProperty("neighborhood", summary.neighborhoodInput.text?.toString().orEmpty().trim())
            addProperty("city", summary.cityInput.text?.toString().orEmpty().trim())
        }
        // No checked chip, or an unknown one, means cash.
        val payment = when (summary.paymentChips.checkedChipId) {
            R.id.payPix -> "pix"
            R.id.payCredit -> "credit"
            R.id.payDebit -> "debit"
            else -> "cash"
        }
        val request = QuickOrderRequest(
            this,
            customer,
            payment,
            summary.notesInput.text?.toString().orEmpty().trim(),
            summary.feeInput.text?.toString().orEmpty().trim(),
            summary.mapsLinkInput.text?.toString().orEmpty().trim(),
        )
        // Stays disabled until the request ends, so a second tap can't send the order twice;
        // failure turns it back on for a retry.
        summary.createOrderButton.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching { withContext(Dispatchers.IO) { request.send() } }
                .onSuccess {
                    // The cart and table are cleared before the dialog is dismissed, so the cart
                    // summary already reads empty.
                    cart.clear()
                    selectedTable = null
                    renderCart()
                    dialog.dismiss()
                    Snackbar.make(binding.root, "Pedido ${it.obj("order").string("display_id")} criado", Snackbar.LENGTH_LONG).show()
                }
                .onFailure {
                    Snackbar.make(summary.root, it.message ?: "Não foi possível criar o pedido", Snackbar.LENGTH_LONG).show()
                    summary.createOrderButton.isEnabled = true
                }
        }
    }

    fun currency(value: Double): String =
        NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(value)

    private class ProductHolder(val binding: ItemProductBinding) : RecyclerView.ViewHolder(binding.root)

    private inner class ProductAdapter : RecyclerView.Adapter<ProductHolder>() {
        private var items: List<Product> = emptyList()

        fun submit(list: List<Product>) {
            items = list
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ProductHolder(ItemProductBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ProductHolder, position: Int) {
            val product = items[position]
            ProductImageLoader.load(holder.binding.productImage, product.image)
            holder.binding.productName.text = product.name
            holder.binding.productPrice.text = currency(product.price)
            // The item layout is shared with the catalog. Here the switch is hidden, and a tap on
            // the row adds the product instead.
            holder.binding.productSwitch.visibility = View.GONE
            holder.binding.root.setOnClickListener { onProductTap(product) }
        }
    }
}
