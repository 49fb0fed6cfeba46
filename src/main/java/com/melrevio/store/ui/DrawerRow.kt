package com.melrevio.store.ui

import com.melrevio.store.R

/** Um item do drawer — cabeçalho de seção ou link navegável. */
sealed class DrawerRow {
    /**
     * A Section is a heading only, with no key, icon or path.
     */
    data class Section(val title: String) : DrawerRow()
    /**
     * Only key, title and icon are required. badgeBg keeps its red pill default even when
     * badgeText is null.
     */
    data class Item(
        val key: String,
        val title: String,
        val icon: Int,                    // drawable do ícone
        val path: String? = null,         // path web (opcional)
        val isNew: Boolean = false,       // marca de item novo
        val tint: Int = 0,                // 0 = sem cor de destaque
        val badgeText: String? = null,    // contagem (ex.: agendados)
        val badgeBg: Int = R.drawable.bg_badge_pill_red,
        val chevron: Boolean = false,     // seta à direita
        val highlighted: Boolean = false, // fundo de destaque (Robô IA)
    ) : DrawerRow()
}
