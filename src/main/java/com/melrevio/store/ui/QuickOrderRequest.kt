/*
 * Bundles the checkout inputs and, on send, passes them to the quick-order API call together with
 * the fragment's order type, selected table id (null when no table is selected) and cart items.
 */
package com.melrevio.store.ui

import com.google.gson.JsonObject

internal class QuickOrderRequest(
    private val fragment: QuickSaleFragment,
    private val customer: JsonObject,
    private val payment: String,
    private val notes: String,
    private val deliveryFee: String,
    private val mapsLink: String,
) {
    suspend fun send(): JsonObject = fragment.api.createQuickOrder(
        fragment.type,
        fragment.selectedTable?.id,
        customer,
        fragment.cart.values.toList(),
        payment,
        notes,
        deliveryFee,
        mapsLink,
    )
}
