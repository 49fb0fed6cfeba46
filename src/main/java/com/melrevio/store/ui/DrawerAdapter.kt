/*
 * Feeds the side menu list from two lists: all holds every row given to submit, and visible holds
 * what the RecyclerView currently shows. Section rows and Item rows get separate view types and
 * holders, and each bind sets every view property, because holders are reused. A click on an
 * option row goes to the onClick callback passed in the constructor.
 */
package com.melrevio.store.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.melrevio.store.R
import com.melrevio.store.databinding.ItemDrawerRowBinding
import com.melrevio.store.databinding.ItemDrawerSectionBinding

/**
 * Adapter de duas visões do menu lateral: seção e linha de opção.
 * [submit] guarda a lista completa; [filter] mostra só as opções cujo título contém a busca.
 */
class DrawerAdapter(
    private val onClick: (DrawerRow.Item) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var all: List<DrawerRow> = emptyList()
    private var visible: List<DrawerRow> = emptyList()

    fun submit(rows: List<DrawerRow>) {
        all = rows
        visible = rows
        notifyDataSetChanged()
    }

    fun filter(query: String) {
        // A non-blank query keeps only Item rows, so section headers disappear while searching;
        // the query is trimmed, and a blank query restores the full list.
        visible = if (query.isBlank()) all else all.filter {
            it is DrawerRow.Item && it.title.contains(query.trim(), ignoreCase = true)
        }
        notifyDataSetChanged()
    }

    /**
     * View type 0 is a section and 1 is an option; onCreateViewHolder and the casts in
     * onBindViewHolder depend on this mapping.
     */
    override fun getItemViewType(position: Int) =
        if (visible[position] is DrawerRow.Section) 0 else 1

    override fun getItemCount() = visible.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            SectionHolder(ItemDrawerSectionBinding.inflate(inflater, parent, false))
        } else {
            RowHolder(ItemDrawerRowBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = visible[position]) {
            is DrawerRow.Section -> (holder as SectionHolder).bind(row)
            is DrawerRow.Item -> (holder as RowHolder).bind(row)
        }
    }

    inner class SectionHolder(private val binding: ItemDrawerSectionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(section: DrawerRow.Section) {
            binding.root.text = section.title
        }
    }

    inner class RowHolder(private val binding: ItemDrawerRowBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: DrawerRow.Item): ItemDrawerRowBinding {
            binding.rowIcon.setImageResource(item.icon)
            binding.rowIcon.imageTintList = ColorStateList.valueOf(
                if (item.tint != 0) item.tint else Color.WHITE,
            )
            binding.rowTitle.text = item.title

            // isNew overrides badgeText with "NOVO"; with neither set, the badge is null and
            // hidden.
            val badge = if (item.isNew) "NOVO" else item.badgeText
            binding.rowBadge.isVisible = badge != null
            binding.rowBadge.text = badge
            binding.rowBadge.setBackgroundResource(
                when {
                    item.isNew -> R.drawable.bg_badge_new
                    else -> item.badgeBg
                },
            )

            binding.rowChevron.isVisible = item.chevron

            // The else branch clears the background, since a recycled holder would otherwise keep
            // the highlight of the row it showed before.
            if (item.highlighted) {
                binding.rowRoot.setBackgroundResource(R.drawable.bg_drawer_row_active)
            } else {
                binding.rowRoot.background = null
            }

            // The listener is set again on every bind so it always refers to the current item.
            binding.root.setOnClickListener { onClick(item) }
            return binding
        }
    }
}
