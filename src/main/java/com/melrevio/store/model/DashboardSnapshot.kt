/*
 * Holds dashboard figures read from a JsonObject, with defaults so that DashboardSnapshot() is a
 * blank state. from maps snake_case keys through the Json.kt helpers, so absent or null keys give
 * empty, zero or false values. Each object in recent_orders is parsed by MerchantOrder.from.
 */
package com.melrevio.store.model

import com.google.gson.JsonObject

data class DashboardSnapshot(
    val storeName: String = "",
    val isOpen: Boolean = false,
    val botOn: Boolean = false,
    val revenue: Double = 0.0,
    val orders: Int = 0,
    val averageTicket: Double = 0.0,
    val newOrders: Int = 0,
    val recentOrders: List<MerchantOrder> = emptyList(),
) {
    companion object {
        fun from(json: JsonObject) = DashboardSnapshot(
            storeName = json.string("store_name"),
            isOpen = json.bool("is_open"),
            botOn = json.bool("bot_on"),
            revenue = json.double("revenue"),
            orders = json.int("orders"),
            averageTicket = json.double("average_ticket"),
            newOrders = json.int("new_orders"),
            recentOrders = json.array("recent_orders").map(MerchantOrder::from),
        )
    }
}
