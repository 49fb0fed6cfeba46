/*
 * Lists customers with their phone and order count. The singular word is used only for exactly one
 * order (1 pedido, but 0 or 2 pedidos). An empty list shows a single placeholder row above
 * nothing.
 */
package com.melrevio.store

import android.os.Bundle
import com.melrevio.store.model.int
import com.melrevio.store.model.string

class MeusClientesActivity : ListScreenActivity("Clientes") {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        load({ api.customers() }) { customers ->
            if (customers.isEmpty()) row("Nenhum cliente ainda")
            customers.forEach { c ->
                val orders = c.int("orders")
                row(c.string("name"), "${c.string("phone")} • $orders ${if (orders == 1) "pedido" else "pedidos"}")
            }
        }
    }
}
