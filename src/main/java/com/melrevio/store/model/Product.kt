/*
 * Models the store's catalog and cart. Products and their addons are built from API JSON. A cart
 * line prices one product with its chosen addons. The signature sorts addons by id, so the same
 * choices made in a different order fall on one line.
 */
package com.melrevio.store.model

import com.google.gson.JsonObject

data class Addon(val id: Int, val name: String, val price: Double)

data class Product(
    val id: Int,
    val name: String,
    val price: Double,
    val image: String,
    val category: String,
    val paused: Boolean,
    val addons: List<Addon>,
) {
    companion object {
        fun from(json: JsonObject, category: String) = Product(
            id = json.int("id"),
            name = json.string("name"),
            price = json.double("price"),
            image = json.string("image"),
            category = category,
            paused = json.bool("paused"),
            addons = json.array("addons").map { Addon(it.int("id"), it.string("name"), it.double("price")) },
        )
    }
}

data class CartAddon(val addon: Addon, val quantity: Int)

data class CartLine(val product: Product, var quantity: Int, val addons: List<CartAddon>) {
    /**
     * Each addon's price times its own quantity is added to the product price, and that sum is
     * multiplied by the line quantity. A 10.00 product with an addon of 1.50 taken twice, on a
     * line of quantity 3, gives (10 + 3.00) * 3 = 39.00.
     */
    val subtotal get() = (product.price + addons.sumOf { it.addon.price * it.quantity }) * quantity

    /** The same product with the same addons shares one line. */
    val signature get() =
        "${product.id}:" + addons.sortedBy { it.addon.id }.joinToString(",") { "${it.addon.id}x${it.quantity}" }
}

data class StoreTable(val id: Int, val name: String, val occupied: Boolean, val openAmount: Double, val orderId: Int?)
