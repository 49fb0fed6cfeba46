/*
 * Models one order and builds it from a JsonObject through from. Every field is read with the
 * Json.kt helpers, so missing keys become empty strings, zeros or false rather than errors. Nested
 * items and their addons are parsed in the same pass into OrderItem and OrderAddon lists. isNew
 * and isFinal derive state from statusId alone; neither consults the status string.
 */
package com.melrevio.store.model

import com.google.gson.JsonObject

data class MerchantOrder(
    val id: Int,
    val displayId: String,
    val status: String,
    val statusId: Int,
    val type: String,
    val createdAt: String,
    val source: String,
    val customerName: String,
    val customerPhone: String,
    val address: String,
    val tableName: String,
    val paymentMethod: String,
    val isOnlinePaid: Boolean,
    val onlinePaymentLabel: String,
    val onlinePaymentStatus: String,
    val onlineTransactionId: String,
    val amountToCollect: Double,
    val change: Double,
    val cashReceived: Double,
    val subtotal: Double,
    val deliveryFee: Double,
    val discount: Double,
    val coupon: String,
    val walletAmount: Double,
    val total: Double,
    val payable: Double,
    val notes: String,
    val items: List<OrderItem>,
) {
    /** Status ids: 1 new, 2 preparing, 7 ready, 4 out for delivery, 5 completed, 3 rejected, 6 cancelled. */
    val isNew get() = statusId == 1
    /**
     * True only for ids 3, 5 and 6. An order with no status_id parses to 0 and is neither new nor
     * final.
     */
    val isFinal get() = statusId in listOf(3, 5, 6)

    companion object {
        fun from(json: JsonObject) = MerchantOrder(
            id = json.int("id"),
            displayId = json.string("display_id"),
            status = json.string("status"),
            statusId = json.int("status_id"),
            type = json.string("type"),
            createdAt = json.string("created_at"),
            source = json.string("source"),
            customerName = json.string("customer_name"),
            customerPhone = json.string("customer_phone"),
            address = json.string("address"),
            tableName = json.string("table_name"),
            paymentMethod = json.string("payment_method"),
            isOnlinePaid = json.bool("online_paid"),
            onlinePaymentLabel = json.string("online_payment_label"),
            onlinePaymentStatus = json.string("online_payment_status"),
            onlineTransactionId = json.string("online_transaction_id"),
            amountToCollect = json.double("amount_to_collect"),
            change = json.double("change"),
            cashReceived = json.double("cash_received"),
            subtotal = json.double("subtotal"),
            deliveryFee = json.double("delivery_fee"),
            discount = json.double("discount"),
            coupon = json.string("coupon"),
            walletAmount = json.double("wallet_amount"),
            total = json.double("total"),
            payable = json.double("payable"),
            notes = json.string("notes"),
            items = json.array("items").map { item ->
                OrderItem(
                    name = item.string("name"),
                    quantity = item.int("quantity"),
                    calculatedTotal = item.double("total"),
                    notes = item.string("notes"),
                    addons = item.array("addons").map {
                        // Positional arguments, so they must stay in name, quantity, price order.
                        // The addon value comes from the price key, whereas the item's total key
                        // feeds calculatedTotal.
                        OrderAddon(it.string("name"), it.int("quantity"), it.double("price"))
                    },
                )
            },
        )
    }
}

/**
 * calculatedTotal is stored as read from the item's total key. It is not recomputed from quantity
 * or addons.
 */
data class OrderItem(
    val name: String,
    val quantity: Int,
    val calculatedTotal: Double,
    val notes: String,
    val addons: List<OrderAddon>,
)

/**
 * When read through MerchantOrder.from, quantity and price become 0 and 0.0 if their keys are
 * absent.
 */
data class OrderAddon(val name: String, val quantity: Int, val price: Double)
