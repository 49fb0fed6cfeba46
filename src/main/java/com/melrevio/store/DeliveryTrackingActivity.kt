/*
 * Shows one row per courier from api.couriers(), with its status, its last latitude and longitude
 * and the time of that position. Only the exact status "delivering" shows the order's display id;
 * any other value, empty included, is shown as free.
 */
package com.melrevio.store

import android.os.Bundle
import com.melrevio.store.model.double
import com.melrevio.store.model.string

class DeliveryTrackingActivity : ListScreenActivity("Rastrear entregadores") {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        load({ api.couriers() }) { couriers ->
            couriers.forEach { c ->
                val status = if (c.string("status") == "delivering") "Em entrega • pedido ${c.string("order_display_id")}" else "Livre"
                val updated = c.string("updated_at").replace('T', ' ')
                // After the T becomes a space, an ISO-style stamp of at least 16 characters has
                // its HH:MM at indexes 11 to 15, so only hour and minute are kept. Shorter strings
                // are shown whole.
                val time = if (updated.length >= 16) updated.substring(11, 16) else updated
                row(c.string("name"), "$status\nÚltima posição: ${c.double("lat")}, ${c.double("lng")} às $time")
            }
        }
    }
}
