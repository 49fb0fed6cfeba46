/*
 * Row variants are modeled as a sealed hierarchy of data classes, so a `when` over `HubRow` can
 * cover every case without an else branch.
 */
package com.melrevio.store.ui

import com.melrevio.store.R

sealed class HubRow {
    data class Header(val subtitle: String) : HubRow()
    data class Hero(
        val key: String,
        val tag: String,
        val title: String,
        val text: String,
        val cta: String,
        val icon: Int,
        val background: Int
    ) : HubRow()
    data class Section(val title: String) : HubRow()
    /**
     * Callers can pass only key, title and icon, and the tile falls back to the orange color pair
     * with isNew false.
     */
    data class Tile(
        val key: String,
        val title: String,
        val icon: Int,
        val isNew: Boolean = false,
        val color: Int = R.color.orange_500,
        val soft: Int = R.color.orange_100
    ) : HubRow()
    data class Action(
        val key: String,
        val title: String,
        val icon: Int,
        val danger: Boolean = false
    ) : HubRow()
}
