/*
 * Base class for the simple list screens. onCreate inflates a toolbar, a progress bar and a
 * content column. load runs a fetch on the IO dispatcher and hands the result to a render callback
 * on the main thread. row, currency and dp help subclasses build the rows they stack in content.
 * Subclasses must call super.onCreate before using load, row or binding, because binding is only
 * assigned there.
 */
package com.melrevio.store

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.melrevio.store.databinding.ActivityListBinding
import com.melrevio.store.network.MerchantApi
import com.google.android.material.snackbar.Snackbar
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class ListScreenActivity(private val screenTitle: String = "") : AppCompatActivity() {
    /**
     * Created lazily on first use, after the activity has a usable context.
     */
    protected val api by lazy { MerchantApi.get(this) }
    lateinit var binding: ActivityListBinding
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = screenTitle
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    /**
     * On success, content is cleared before render, so a reload replaces rows instead of appending
     * them. On failure, an indefinite snackbar offers a retry that calls load again with the same
     * block and render. The progress bar is hidden after either outcome.
     */
    fun <T> load(block: suspend () -> T, render: (T) -> Unit) {
        binding.progress.isVisible = true
        lifecycleScope.launch {
            runCatching { withContext(Dispatchers.IO) { block() } }
                .onSuccess { binding.content.removeAllViews(); render(it) }
                .onFailure { Snackbar.make(binding.root, it.message ?: "Não foi possível carregar os dados", Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry) { load(block, render) }.show() }
            binding.progress.isVisible = false
        }
    }

    fun row(title: String, subtitle: String = "", onClick: (() -> Unit)? = null): TextView {
        val view = TextView(this).apply {
            // A blank subtitle gives a single-line row; otherwise title and subtitle are joined by
            // a newline. A row gets a click listener only when onClick is given.
            text = if (subtitle.isBlank()) title else "$title\n$subtitle"
            setTextColor(getColor(R.color.text_primary)); textSize = 15f; setPadding(dp(14), dp(12), dp(14), dp(12)); setBackgroundColor(getColor(R.color.white))
            if (onClick != null) setOnClickListener { onClick() }
        }
        binding.content.addView(view, LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = dp(6) })
        return view
    }

    /**
     * Formats as Brazilian reais, for example 12.5 as R$ 12,50, with a comma as the decimal
     * separator.
     */
    fun currency(value: Double): String = NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(value)

    /**
     * Converts dp to pixels and truncates the result: at density 2.75, 6dp is 16.5 and becomes
     * 16px.
     */
    fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
