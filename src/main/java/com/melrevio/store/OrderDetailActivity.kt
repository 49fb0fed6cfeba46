/*
 * Shows one merchant order, fetched by the id passed in the intent, and lets the user act on it.
 * load() fetches the order off the main thread and passes it to render(), which fills the text
 * fields and rebuilds the item and action views from scratch. An action button can open a reason
 * dialog, then a confirmation dialog, then executeAction(), which reloads the order on success.
 * While the screen is resumed, realtime events whose names start with "order." schedule a
 * debounced reload. The realtime connection is acquired in onStart and released in onStop.
 */
package com.melrevio.store

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.melrevio.store.databinding.ActivityOrderDetailBinding
import com.melrevio.store.model.MerchantOrder
import com.melrevio.store.network.MerchantApi
import com.melrevio.store.network.RealtimeClient
import com.melrevio.store.util.SessionManager
import com.melrevio.store.worker.BluetoothPrintWorker
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderDetailActivity : AppCompatActivity() {
    private val api by lazy { MerchantApi.get(this) }
    private lateinit var binding: ActivityOrderDetailBinding
    private var orderId = 0
    /**
     * The isFinishing check stops a delayed reload from starting a fetch once the activity is
     * closing.
     */
    private val realtimeReload = Runnable { if (!isFinishing) load() }
    // Debounces bursts of order events into a single reload
    private val realtimeListener: (String) -> Unit = { event ->
        if (event.startsWith("order.")) {
            // Removing the pending reload before posting it again merges a burst of events into
            // one reload. Events at 0, 150 and 300 ms give a single load at 700 ms.
            binding.root.removeCallbacks(realtimeReload)
            binding.root.postDelayed(realtimeReload, 400)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrderDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        // A missing extra reads as 0. Any id that is not positive closes the screen, and the
        // return skips load().
        orderId = intent.getIntExtra(EXTRA_ORDER_ID, 0)
        if (orderId <= 0) { finish(); return }
        load()
    }
    override fun onResume() {
        super.onResume()
        // The listener is attached only between onResume and onPause, so events that arrive in the
        // background trigger nothing.
        RealtimeClient.addListener(realtimeListener)
    }

    override fun onStart() {
        super.onStart()
        // Each acquire here is paired with the release in onStop.
        RealtimeClient.acquire(this)
    }

    override fun onStop() { RealtimeClient.release(); super.onStop() }
    override fun onPause() {
        RealtimeClient.removeListener(realtimeListener)
        // Clears a reload that was posted just before pausing, so it cannot run while the screen
        // is not in the foreground.
        binding.root.removeCallbacks(realtimeReload)
        super.onPause()
    }

    private fun load() {
        binding.progress.isVisible = true
        lifecycleScope.launch {
            // runCatching turns any failure from loadOrder into the error Snackbar. That Snackbar
            // stays up until the user dismisses it or taps retry, which calls load() again.
            runCatching { withContext(Dispatchers.IO) { api.loadOrder(orderId) } }
                .onSuccess(::render)
                .onFailure { Snackbar.make(binding.root, it.message ?: "Não foi possível abrir o pedido", Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry) { load() }.show() }
            // Runs after whichever of onSuccess or onFailure ran, so the spinner is hidden in both
            // cases.
            binding.progress.isVisible = false
        }
    }

    private fun render(order: MerchantOrder) {
        binding.orderId.text = order.displayId
        binding.status.text = order.status
        // Joins the type label, the formatted date and, only when it is not blank, the source,
        // with bullet separators between them.
        binding.orderMeta.text = buildString { append(typeLabel(order.type)); append("  •  "); append(formatDate(order.createdAt)); if (order.source.isNotBlank()) { append("  •  "); append(order.source) } }
        binding.customer.text = order.customerName
        binding.contact.text = order.customerPhone.ifBlank { "Contato não informado" }
        // With no address, the fallback text depends on the order type: table orders, pickup, or
        // "not informed" for any other type.
        binding.address.text = order.address.ifBlank { when (order.type.lowercase()) { "dinein", "table" -> "Consumo no local"; "pickup" -> "Retirada no balcão"; else -> "Endereço não informado" } }
        // The online payment label takes priority. It falls back to a label derived from
        // paymentMethod.
        val methodLabel = order.onlinePaymentLabel.ifBlank { paymentLabel(order.paymentMethod) }
        // Builds an online-paid section and a collect-on-delivery section. A blank line separates
        // them only when both apply. If neither applies, one generic payment line is shown
        // instead.
        binding.payment.text = buildList {
            if (order.isOnlinePaid) {
                add("✅ PAGO ONLINE")
                add("Método: $methodLabel")
                if (order.onlinePaymentStatus.isNotBlank()) add("Status: ${order.onlinePaymentStatus}")
                if (order.onlineTransactionId.isNotBlank()) add("ID da transação: ${order.onlineTransactionId}")
            }
            if (order.amountToCollect > 0) {
                if (isNotEmpty()) add("")
                add("💰 A RECEBER NA ENTREGA/BALCÃO")
                add("Método: $methodLabel")
                add("Valor a cobrar: ${currency(order.amountToCollect)}")
                // The change line appears only when change is positive, and it also shows the cash
                // amount it was computed from.
                if (order.change > 0) add("Troco (sobre ${currency(order.cashReceived)}): ${currency(order.change)}")
            }
            if (isEmpty()) add("Pagamento: $methodLabel")
        }.joinToString("\n")
        binding.total.text = currency(order.payable)
        binding.financialBreakdown.text = buildList {
            // A subtotal of zero or less falls back to the order total.
            add("Subtotal: ${currency(order.subtotal.takeIf{it > 0.0} ?: order.total)}")
            if (order.deliveryFee > 0) add("Taxa de entrega: ${currency(order.deliveryFee)}")
            // The coupon code appears in parentheses only when it is not blank. For example, it
            // reads "Desconto (X): - R$ 5,00".
            if (order.discount > 0) add("Desconto${order.coupon.takeIf{it.isNotBlank()}?.let{" ($it)"} ?: ""}: - ${currency(order.discount)}")
            if (order.walletAmount > 0) add("Crédito de carteira: - ${currency(order.walletAmount)}")
            add("Total bruto: ${currency(order.total)}")
            add("Valor a receber: ${currency(order.payable)}")
        }.joinToString("\n")
        // The text is always set, but the view is hidden when the notes are blank.
        binding.notes.text = "Observações: ${order.notes}"
        binding.notes.isVisible = order.notes.isNotBlank()
        // Clearing the container first means each reload replaces the item rows instead of adding
        // to them.
        binding.itemsContainer.removeAllViews()
        order.items.forEach { item ->
            val adds = item.addons.joinToString("\n") { "   + ${it.quantity}x ${it.name}  ${currency(it.price * it.quantity)}" }.let { if (it.isBlank()) "" else "\n$it" }
            val notes = item.notes.takeIf { it.isNotBlank() }?.let { "\nObs.: $it" } ?: ""
            binding.itemsContainer.addView(TextView(this).apply {
                text = "${item.quantity}x  ${item.name}\n${currency(item.calculatedTotal)}$adds$notes"
                setTextColor(getColor(R.color.text_primary)); textSize = 15f; setPadding(dp(14), dp(12), dp(14), dp(12)); setBackgroundColor(getColor(R.color.white)); layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { bottomMargin = dp(6) }
            })
        }
        // The actions are rebuilt on every render, with the print button always first.
        binding.actionsContainer.removeAllViews()
        addPrintActionButton()
        // New orders get accept and reject. Orders where isFinal is true get no status actions,
        // only print. For all other orders, the buttons depend on the type and the status.
        when {
            order.isNew -> { actionButton("Aceitar pedido", "accept", R.color.success); actionButton("Recusar", "reject", R.color.error, needsReason = true) }
            !order.isFinal -> {
                val type = order.type.lowercase()
                val isTable = type in listOf("table", "dinein")
                val isDelivery = type == "delivery"
                // Counts as ready when statusId is 7 or the status text is "pronto" or "ready" in
                // any case.
                val isReady = order.statusId == 7 || order.status.lowercase() in listOf("pronto", "ready")
                val isOutForDelivery = order.statusId == 4
                when {
                    isReady && isDelivery && !isTable -> {
                        actionButton("Saiu para entrega", "deliver", R.color.success)
                        actionButton("Chamar entregador", "notify_courier", R.color.info)
                    }
                    // A ready or out-for-delivery order that is not a ready delivery gets a single
                    // closing button. Its label depends on whether the order is a table order.
                    isReady || isOutForDelivery -> actionButton(if (isTable) "Fechar mesa" else "Finalizar pedido", "deliver", R.color.success)
                    else -> {
                        actionButton("Marcar como pronto", "ready", R.color.orange_500)
                        if (isDelivery && !isTable) actionButton("Chamar entregador", "notify_courier", R.color.info)
                        actionButton(if (isTable) "Fechar mesa" else "Concluir pedido", "deliver", R.color.success)
                    }
                }
                // Every order that is neither new nor final also gets a cancel button, which
                // requires a reason.
                actionButton("Cancelar pedido", "cancel", R.color.error, needsReason = true)
            }
        }
    }

    private fun addPrintActionButton() {
        binding.actionsContainer.addView(MaterialButton(this, null, com.google.android.material.R.attr.materialButtonOutlinedStyle).apply {
            text = "Imprimir nota"
            isAllCaps = false
            setOnClickListener {
                val session = SessionManager(this@OrderDetailActivity)
                // With no stored printer address, nothing is queued. The user is offered the
                // printer setup screen instead.
                if (session.printerAddress.isBlank()) {
                    MaterialAlertDialogBuilder(this@OrderDetailActivity)
                        .setTitle("Configure a impressora")
                        .setMessage("Selecione uma impressora Bluetooth antes de imprimir a nota.")
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton("Configurar") { _, _ -> startActivity(Intent(this@OrderDetailActivity, PrinterSetupActivity::class.java)) }
                        .show()
                    return@setOnClickListener
                }
                MaterialAlertDialogBuilder(this@OrderDetailActivity)
                    .setTitle("O que deseja imprimir?")
                    .setItems(arrayOf("Nota do pedido", "Comanda da cozinha (KOT)")) { _, which ->
                        val type = if (which == 1) "kot" else "invoice"
                        BluetoothPrintWorker.enqueue(this@OrderDetailActivity, orderId, type)
                        // The message confirms only that the job was queued, not that it printed.
                        Snackbar.make(binding.root, "Documento adicionado à fila de impressão", Snackbar.LENGTH_LONG).show()
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
        }, LinearLayout.LayoutParams(MATCH_PARENT, dp(52)).apply { bottomMargin = dp(6) })
    }

    private fun actionButton(label: String, action: String, color: Int, needsReason: Boolean = false) {
        binding.actionsContainer.addView(MaterialButton(this).apply {
            text = label
            isAllCaps = false
            setTextColor(getColor(R.color.white))
            setBackgroundColor(getColor(color))
            // Actions that need a reason go through the reason dialog first. All others go
            // straight to confirmation with an empty reason.
            setOnClickListener { if (needsReason) reasonDialog(label, action) else confirm(label, action, "") }
        }, LinearLayout.LayoutParams(MATCH_PARENT, dp(52)).apply {
            topMargin = dp(7)
        })
    }

    private fun reasonDialog(title: String, action: String) {
        val input = EditText(this).apply { hint = "Informe o motivo"; inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE; setPadding(dp(20),0,dp(20),0) }
        // The positive button is created with no listener and is wired in onShowListener, because
        // getButton works only after the dialog is shown. Wiring it this way keeps the dialog open
        // when the reason is blank.
        MaterialAlertDialogBuilder(this).setTitle(title).setView(input).setNegativeButton(R.string.cancel, null).setPositiveButton("Confirmar", null).create().also { dialog ->
            dialog.setOnShowListener { dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // A blank reason shows an error on the field. Otherwise the reason dialog closes
                // and the confirmation opens with the entered text.
                val reason = input.text.toString(); if (reason.isBlank()) input.error = "Informe o motivo" else { dialog.dismiss(); confirm(title, action, reason) }
            } }
        }.show()
    }

    private fun confirm(title: String, action: String, reason: String) {
        MaterialAlertDialogBuilder(this).setTitle(title).setMessage("Deseja confirmar esta ação?").setNegativeButton(R.string.cancel, null).setPositiveButton("Confirmar") { _, _ -> executeAction(action, reason) }.show()
    }

    private fun executeAction(action: String, reason: String) {
        // The buttons stay disabled during the request. On failure they are enabled again. On
        // success, load() rebuilds them as new enabled buttons and hides the spinner.
        binding.progress.isVisible = true; setActionsEnabled(false)
        lifecycleScope.launch {
            runCatching { withContext(Dispatchers.IO) { api.orderAction(orderId, action, reason) } }
                .onSuccess { Snackbar.make(binding.root, "Pedido atualizado", Snackbar.LENGTH_SHORT).show(); load() }
                .onFailure { binding.progress.isVisible = false; setActionsEnabled(true); Snackbar.make(binding.root, it.message ?: "Não foi possível atualizar o pedido", Snackbar.LENGTH_LONG).show() }
        }
    }

    /**
     * Walks every child of the actions container, so the print button is disabled along with the
     * rest.
     */
    private fun setActionsEnabled(enabled: Boolean) { repeat(binding.actionsContainer.childCount) { binding.actionsContainer.getChildAt(it).isEnabled = enabled } }
    /**
     * Formats as Brazilian reais, so 7.5 becomes R$ 7,50.
     */
    private fun currency(value: Double) = NumberFormat.getCurrencyInstance(Locale("pt","BR")).format(value)
    /**
     * Any type that is not recognised, including a blank one, is labelled Delivery.
     */
    private fun typeLabel(type: String) = when(type.lowercase()) { "dinein", "mesa", "table" -> "Mesa"; "pickup" -> "Retirada"; else -> "Delivery" }
    /**
     * The checks are case-insensitive and run in order, so a value that contains both "pix" and
     * "credit" is shown as PIX. Any other value that is not blank becomes cash.
     */
    private fun paymentLabel(value: String) = when {
        value.contains("pix", true) -> "PIX"
        value.contains("credit", true) -> "Cartão de crédito"
        value.contains("debit", true) || value.contains("webtef", true) -> "Cartão de débito"
        value.isBlank() -> "Não informado"
        else -> "Dinheiro"
    }
    /**
     * Swaps the T separator for a space and keeps the first 16 characters, which leaves the date,
     * hours and minutes of an ISO timestamp. Shorter strings are kept whole, and a blank string
     * gives the fallback text.
     */
    private fun formatDate(value: String) = value.replace('T',' ').take(16).ifBlank { "Horário não informado" }
    /**
     * Converts dp to pixels and truncates the result. For example, 14 dp at density 2.75 gives 38
     * px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
    /**
     * Intent extra key that callers must set to a positive order id.
     */
    companion object { const val EXTRA_ORDER_ID = "order_id" }
}
