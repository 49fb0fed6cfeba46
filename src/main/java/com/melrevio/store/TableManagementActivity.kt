/*
 * Refetches the tables in every onResume so their states are current when the screen returns. An
 * occupied table shows its open amount in currency. Only tables with a non-null orderId get a tap
 * action that opens OrderDetailActivity with that id.
 */
package com.melrevio.store

import android.content.Intent

class TableManagementActivity : ListScreenActivity("Gestão de salão") {
    override fun onResume() {
        super.onResume()
        load({ api.tables() }) { tables ->
            tables.forEach { t ->
                row(t.name, if (t.occupied) "Ocupada • ${currency(t.openAmount)}" else "Livre", t.orderId?.let { id ->
                    { startActivity(Intent(this, OrderDetailActivity::class.java).putExtra(OrderDetailActivity.EXTRA_ORDER_ID, id)) }
                })
            }
        }
    }
}
