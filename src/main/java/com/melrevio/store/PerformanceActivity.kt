/*
 * Shows one row per entry in the periods array of api.performance(), with revenue and average
 * ticket formatted as Brazilian currency and the order count between them. The array is extracted
 * inside the load block, so that step also runs on the IO dispatcher.
 */
package com.melrevio.store

import android.os.Bundle
import com.melrevio.store.model.array
import com.melrevio.store.model.double
import com.melrevio.store.model.int
import com.melrevio.store.model.string

class PerformanceActivity : ListScreenActivity("Desempenho") {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        load({ api.performance().array("periods") }) { periods ->
            periods.forEach { p ->
                row(p.string("label"), "Faturamento ${currency(p.double("revenue"))} • ${p.int("orders")} pedidos • Ticket médio ${currency(p.double("average_ticket"))}")
            }
        }
    }
}
