/*
 * Shows the whole catalog grouped by category and lets the merchant pause or resume each product
 * with a switch. load() fetches products on the IO dispatcher and flattens them into category
 * header strings followed by their products. A switch change posts the new state. On success, that
 * product is replaced in the list; on failure, the switch flips back. All work runs in the view's
 * lifecycle scope, so it stops when the view is destroyed.
 */
package com.melrevio.store.ui

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.melrevio.store.R
import com.melrevio.store.databinding.FragmentCatalogBinding
import com.melrevio.store.databinding.ItemProductBinding
import com.melrevio.store.model.Product
import com.melrevio.store.network.MerchantApi
import com.melrevio.store.util.ProductImageLoader
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CatalogFragment : Fragment() {

    private var _binding: FragmentCatalogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Lazy because requireContext() fails before the fragment is attached.
     */
    private val api by lazy { MerchantApi.get(requireContext()) }
    private val adapter = CatalogAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FragmentCatalogBinding.inflate(inflater, container, false).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.catalogList.layoutManager = LinearLayoutManager(requireContext())
        binding.catalogList.adapter = adapter
        load()
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    private fun load() {
        binding.progress.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            // groupBy keeps the order in which categories first appear, so [A in Pizza, B in
            // Drink, C in Pizza] gives "Pizza", A, C, "Drink", B. A blank category is shown as
            // "Outros". ensureActive rethrows a cancellation that runCatching caught, so no error
            // is shown after the view is gone.
            runCatching { withContext(Dispatchers.IO) { api.products() } }
                .onSuccess { products ->
                    adapter.submit(products.groupBy { it.category }.flatMap { (category, items) -> listOf<Any>(category.ifBlank { "Outros" }) + items })
                }
                .onFailure { ensureActive(); Snackbar.make(binding.root, it.message ?: "Erro ao carregar o cardápio", Snackbar.LENGTH_LONG).show() }
            binding.progress.visibility = View.GONE
        }
    }

    private fun toggle(holder: ProductHolder, product: Product, available: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The API takes paused while the switch shows available, so the value is inverted.
            runCatching { withContext(Dispatchers.IO) { api.setProductPaused(product.id, !available) } }
                .onSuccess { adapter.update(product.copy(paused = !available)) }
                .onFailure {
                    ensureActive()
                    // The holder may have been rebound to another product while the call ran, so
                    // it is reset only if it still shows this one.
                    if (holder.product?.id == product.id) holder.setAvailable(!available)
                    Snackbar.make(binding.root, it.message ?: "Não foi possível atualizar o produto", Snackbar.LENGTH_LONG).show()
                }
        }
    }

    private fun currency(value: Double): String =
        NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(value)

    private class HeaderHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    private inner class ProductHolder(val binding: ItemProductBinding) : RecyclerView.ViewHolder(binding.root) {
        var product: Product? = null
        private val listener = CompoundButton.OnCheckedChangeListener { _, checked ->
            product?.let { toggle(this, it, checked) }
        }

        fun bind(item: Product) {
            product = item
            ProductImageLoader.load(binding.productImage, item.image)
            binding.productName.text = item.name
            binding.productPrice.text = currency(item.price)
            binding.productSwitch.visibility = View.VISIBLE
            setAvailable(!item.paused)
        }

        fun setAvailable(available: Boolean) {
            // The listener is detached while checking, so setting the switch from bind or from a
            // failed toggle doesn't start another toggle().
            binding.productSwitch.setOnCheckedChangeListener(null)
            binding.productSwitch.isChecked = available
            binding.productSwitch.setOnCheckedChangeListener(listener)
        }
    }

    private inner class CatalogAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val rows = mutableListOf<Any>()

        fun submit(list: List<Any>) {
            rows.clear()
            rows.addAll(list)
            notifyDataSetChanged()
        }

        fun update(product: Product) {
            val index = rows.indexOfFirst { it is Product && it.id == product.id }
            if (index >= 0) {
                rows[index] = product
                notifyItemChanged(index)
            }
        }

        override fun getItemCount() = rows.size

        /**
         * View type 1 is a product row; 0 is a category header string.
         */
        override fun getItemViewType(position: Int) = if (rows[position] is Product) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 1) return ProductHolder(ItemProductBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            // Paddings are given in dp and converted with the screen density; 16 dp at density 2.0
            // is 32 px.
            val density = parent.resources.displayMetrics.density
            val header = TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding((16 * density).toInt(), (16 * density).toInt(), (16 * density).toInt(), (8 * density).toInt())
                setTextColor(ContextCompat.getColor(parent.context, R.color.text_secondary))
                setTypeface(typeface, Typeface.BOLD)
                textSize = 14f
            }
            return HeaderHolder(header)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val row = rows[position]) {
                is Product -> (holder as ProductHolder).bind(row)
                else -> (holder as HeaderHolder).text.text = row.toString().uppercase()
            }
        }
    }
}
