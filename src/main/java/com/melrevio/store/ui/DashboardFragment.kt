/*
 * Shows the store dashboard by fetching a DashboardSnapshot on the IO dispatcher, caching it in
 * snapshot and writing it into the view binding. Reloads come from the first view creation (with
 * the progress bar), pull-to-refresh, a 20-second self-rescheduling poll and debounced realtime
 * events. The last two run only between onResume and onPause. The open/closed toggle reads the
 * cached snapshot, asks for confirmation, calls the API and then patches the cache locally instead
 * of reloading.
 */
package com.melrevio.store.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrevio.store.MainActivity
import com.melrevio.store.R
import com.melrevio.store.databinding.FragmentDashboardBinding
import com.melrevio.store.model.DashboardSnapshot
import com.melrevio.store.network.MerchantApi
import com.melrevio.store.network.RealtimeClient
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DashboardFragment : Fragment() {

    /**
     * Holds the binding only between onCreateView and onDestroyView; code that can run later
     * checks this field, not binding, which would throw.
     */
    private var _binding: FragmentDashboardBinding? = null
    private val binding get() = _binding!!
    private val api by lazy { MerchantApi.get(requireContext()) }
    private val adapter = OrderAdapter { (activity as? MainActivity)?.openOrder(it.id) }
    private val handler = Handler(Looper.getMainLooper())
    private var snapshot: DashboardSnapshot = DashboardSnapshot()

    /**
     * Each run loads and then schedules itself again, forming a 20-second chain on the main looper
     * until it is removed.
     */
    private val poll = object : Runnable {
        override fun run() { load(false); handler.postDelayed(this, 20_000) }
    }
    private val realtimeReload = Runnable { if (_binding != null) load(false) }
    /**
     * Debounces realtime events: each event cancels the pending reload and schedules a new one, so
     * a burst of events 100 ms apart triggers one load 400 ms after the last.
     */
    private val realtimeListener: (String) -> Unit = {
        handler.removeCallbacks(realtimeReload)
        handler.postDelayed(realtimeReload, 400)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FragmentDashboardBinding.inflate(inflater, container, false).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.recentOrdersList.layoutManager = LinearLayoutManager(requireContext())
        binding.recentOrdersList.adapter = adapter
        binding.swipeRefresh.setColorSchemeResources(R.color.orange_500)
        binding.swipeRefresh.setOnRefreshListener { load(false) }
        binding.quickSellButton.setOnClickListener { (activity as? MainActivity)?.openQuickSale() }
        binding.ordersButton.setOnClickListener { (activity as? MainActivity)?.openOrders() }
        binding.newOrdersBanner.setOnClickListener { (activity as? MainActivity)?.openOrders() }
        binding.storeStatusButton.setOnClickListener { confirmToggle() }
        load(true)
    }

    override fun onResume() {
        super.onResume()
        // Removing first keeps repeated resumes from starting a second poll chain.
        handler.removeCallbacks(poll)
        handler.postDelayed(poll, 20_000)
        // Atualização quase instantânea via conexão em tempo real (fallback: poll de 20s).
        RealtimeClient.addListener(realtimeListener)
    }

    /**
     * Stops polling and realtime reloads while the fragment is not in the foreground; onResume
     * restores both.
     */
    override fun onPause() {
        handler.removeCallbacks(poll)
        handler.removeCallbacks(realtimeReload)
        RealtimeClient.removeListener(realtimeListener)
        super.onPause()
    }

    override fun onDestroyView() {
        handler.removeCallbacks(poll)
        handler.removeCallbacks(realtimeReload)
        _binding = null
        super.onDestroyView()
    }

    private fun load(showProgress: Boolean) {
        // Timer and realtime callbacks can fire after the view is gone, so loading is skipped
        // then.
        if (_binding == null) return
        if (showProgress) binding.progress.visibility = View.VISIBLE
        // The coroutine is tied to the view lifecycle, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching { withContext(Dispatchers.IO) { loadDashboardSnapshot(api) } }
                .onSuccess { snapshot = it; render(it) }
                .onFailure { ensureActive(); Snackbar.make(binding.root, it.message ?: "Erro ao atualizar o painel", Snackbar.LENGTH_LONG).show() }
            // Runs after both success and failure, so the spinner and refresh indicator never stay
            // on.
            binding.progress.visibility = View.GONE
            binding.swipeRefresh.isRefreshing = false
        }
    }

    private fun render(d: DashboardSnapshot) {
        binding.storeName.text = d.storeName
        binding.storeStatusButton.text = if (d.isOpen) "Aberta" else "Fechada"
        binding.storeStatusButton.setBackgroundColor(
            requireContext().getColor(if (d.isOpen) R.color.success else R.color.error),
        )
        binding.revenueValue.text = currency(d.revenue)
        binding.ordersValue.text = d.orders.toString()
        binding.ticketValue.text = currency(d.averageTicket)
        // Pluralises by count: 1 gives "1 pedido aguardando confirmação", 3 gives "3 pedidos
        // aguardando confirmação".
        binding.newOrdersBanner.text = if (d.newOrders > 0)
            "${d.newOrders} pedido${if (d.newOrders > 1) "s" else ""} aguardando confirmação"
        else "Nenhum pedido novo agora"
        // The list shows at most 8 orders, but the empty text checks the full list.
        adapter.submit(d.recentOrders.take(8))
        binding.emptyText.visibility = if (d.recentOrders.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun confirmToggle() {
        // The target state comes from the cached snapshot as it is when the dialog opens.
        val next = !snapshot.isOpen
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(if (next) "Abrir loja" else "Fechar loja")
            .setMessage(if (next) "Sua loja ficará disponível para receber pedidos." else "Novos pedidos online serão interrompidos até você abrir novamente.")
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton("Confirmar") { _, _ -> toggleStore(next) }
            .show()
    }

    private fun toggleStore(next: Boolean) {
        // Disabled while the request runs to block overlapping toggles; re-enabled after either
        // outcome.
        binding.storeStatusButton.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            // check turns an unsuccessful response into an IllegalStateException, so its message
            // reaches the Snackbar in onFailure.
            runCatching { withContext(Dispatchers.IO) { check(api.setStoreOpen(next).isSuccessful) { "Não foi possível alterar a loja" } } }
                .onSuccess { snapshot = snapshot.copy(isOpen = next); render(snapshot) }
                .onFailure { ensureActive(); Snackbar.make(binding.root, it.message ?: "Não foi possível alterar a loja", Snackbar.LENGTH_LONG).show() }
            binding.storeStatusButton.isEnabled = true
        }
    }

    /**
     * Formats in Brazilian real, e.g. 1234.5 becomes something like R$ 1.234,50.
     */
    private fun currency(value: Double): String =
        NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(value)
}
