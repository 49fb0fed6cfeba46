/*
 * Shows a list of hub rows in a RecyclerView grid and forwards taps as the tapped row's key
 * string. Callers replace the whole list with submit. getItemViewType maps each row subtype to a
 * numeric type, onCreateViewHolder inflates the matching layout for that number, and
 * onBindViewHolder fills in the views. spanLookup should be set on a GridLayoutManager built with
 * the same column count, so that tiles take one cell and every other row spans the full width.
 */
package com.melrevio.store.ui

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrevio.store.R
import com.melrevio.store.databinding.ItemHubActionBinding
import com.melrevio.store.databinding.ItemHubHeaderBinding
import com.melrevio.store.databinding.ItemHubHeroBinding
import com.melrevio.store.databinding.ItemHubSectionBinding
import com.melrevio.store.databinding.ItemHubTileBinding

/** Renderiza as linhas do hub numa grade: tiles ocupam uma coluna,
 *  cabeçalho, destaque, seções e ações ocupam a largura toda. */
class HubAdapter(private val onClick: (String) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This list is replaced, never changed in place. Both the binding code and the span lookup
     * read it, so they always see the list from the latest submit.
     */
    private var rows: List<HubRow> = emptyList()

    /**
     * notifyDataSetChanged redraws every row with no diffing or animation, so each submit rebinds
     * all visible holders.
     */
    fun submit(list: List<HubRow>) {
        rows = list
        notifyDataSetChanged()
    }

    /** Span total do grid pros títulos de seção/ações da conta, 1 pros tiles. */
    fun spanLookup(columns: Int): GridLayoutManager.SpanSizeLookup =
        object : GridLayoutManager.SpanSizeLookup() {
            // getOrNull returns full width for a position outside the list instead of throwing.
            // For example, with columns = 3, each Tile takes 1 span so three tiles fit per row,
            // while a Section takes all 3.
            override fun getSpanSize(position: Int): Int =
                if (rows.getOrNull(position) is HubRow.Tile) 1 else columns
        }

    override fun getItemCount() = rows.size

    /**
     * These numbers must match the branches in onCreateViewHolder, because the casts in
     * onBindViewHolder depend on that pairing.
     */
    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is HubRow.Header -> 0
        is HubRow.Hero -> 1
        is HubRow.Section -> 2
        is HubRow.Tile -> 3
        is HubRow.Action -> 4
    }

    /**
     * Header and Section use the plain Holder with only the root view, so their content is set by
     * binding again in onBindViewHolder. The else branch covers type 4, Action.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inf = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> Holder(ItemHubHeaderBinding.inflate(inf, parent, false).root)
            1 -> HeroHolder(ItemHubHeroBinding.inflate(inf, parent, false))
            2 -> Holder(ItemHubSectionBinding.inflate(inf, parent, false).root)
            3 -> TileHolder(ItemHubTileBinding.inflate(inf, parent, false))
            else -> ActionHolder(ItemHubActionBinding.inflate(inf, parent, false))
        }
    }

    /**
     * Each subtype is cast to the holder that its view type produced. If getItemViewType and
     * onCreateViewHolder fall out of sync, these casts throw ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is HubRow.Header ->
                ItemHubHeaderBinding.bind(holder.itemView).hubSubtitle.setText(row.subtitle)
            is HubRow.Section ->
                ItemHubSectionBinding.bind(holder.itemView).root.setText(row.title)
            is HubRow.Tile -> (holder as TileHolder).bind(row)
            is HubRow.Action -> (holder as ActionHolder).bind(row)
            is HubRow.Hero -> (holder as HeroHolder).bind(row)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Declared inner so the click listener can reach the adapter's onClick callback.
     */
    inner class HeroHolder(private val b: ItemHubHeroBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(row: HubRow.Hero) {
            val ctx = b.root.context
            b.heroRoot.setBackgroundResource(row.background)
            b.heroTag.setText(row.tag)
            b.heroTitle.setText(row.title)
            b.heroText.setText(row.text)
            b.heroCta.setText(row.cta)
            b.heroIcon.setImageResource(row.icon)
            // The icon tint is always white, whatever the row's background is.
            b.heroIcon.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.white))
            b.root.contentDescription = row.title
            // The listener is replaced on every bind, so a recycled view reports the key of the
            // row it currently shows.
            b.root.setOnClickListener { onClick(row.key) }
        }
    }

    inner class ActionHolder(private val b: ItemHubActionBinding) :
        RecyclerView.ViewHolder(b.root) {
        fun bind(row: HubRow.Action) {
            val ctx = b.root.context
            // A danger action uses the error colour, and any other action uses text_primary. The
            // same colour tints both the icon and the title.
            val color = ContextCompat.getColor(
                ctx, if (row.danger) R.color.error else R.color.text_primary
            )
            b.actionIcon.setImageResource(row.icon)
            b.actionIcon.imageTintList = ColorStateList.valueOf(color)
            b.actionTitle.setText(row.title)
            b.actionTitle.setTextColor(color)
            b.root.setOnClickListener { onClick(row.key) }
        }
    }

    inner class TileHolder(private val b: ItemHubTileBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(row: HubRow.Tile) {
            val ctx = b.root.context
            b.tileIcon.setImageResource(row.icon)
            // row.color and row.soft are colour resource ids. color tints the glyph, and soft
            // tints the background behind it.
            b.tileIcon.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(ctx, row.color))
            b.tileIcon.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(ctx, row.soft))
            b.tileTitle.setText(row.title)
            // Visibility is set in both directions because recycled views keep their previous
            // state. GONE also frees the badge's space.
            b.tileBadge.visibility = if (row.isNew) View.VISIBLE else View.GONE
            b.root.contentDescription = row.title
            b.root.setOnClickListener { onClick(row.key) }
        }
    }
}
