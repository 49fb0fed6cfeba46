package com.melrevio.store

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.melrevio.store.databinding.ActivityMainBinding
import com.melrevio.store.model.CartLine
import com.melrevio.store.ui.DrawerMenu
import com.melrevio.store.ui.DrawerRow
import java.text.NumberFormat
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class HomeTest : AppTestBase() {
    private fun main() = launch(MainActivity::class.java).let { it to ActivityMainBinding.bind(it.findViewById(R.id.drawerLayout)) }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun dot(v: View) = shadowOf(v.background).createdFromResId
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test fun dashboardShowsServerFiguresBannerAndRecentOrders() {
        signIn()
        val line = CartLine(api.products().first(), 1, emptyList())
        repeat(2) { api.createQuickOrder("pickup", null, JsonObject(), listOf(line), "cash", "", "", "") }
        val (main, b) = main()
        waitUntil { text(main, R.id.storeName) == "Pizzaria Bella" }
        val d = api.dashboard()
        val brl = NumberFormat.getCurrencyInstance(Locale("pt", "BR"))
        assertEquals(listOf(brl.format(d["revenue"].asDouble), d["orders"].asString, brl.format(d["average_ticket"].asDouble), "1 pedido aguardando confirmação"),
            listOf(R.id.revenueValue, R.id.ordersValue, R.id.ticketValue, R.id.newOrdersBanner).map { text(main, it) })
        val list = main.findViewById<RecyclerView>(R.id.recentOrdersList)
        assertEquals(8, list.adapter!!.itemCount)
        clickRow(list, 0)
        val open = nextStarted(main)!!
        assertEquals(OrderDetailActivity::class.java.name, open.component!!.className)
        assertEquals(d["recent_orders"].asJsonArray[0].asJsonObject["id"].asInt, open.getIntExtra("order_id", 0))
        api.orderAction(1007, "accept", "")
        b.bottomNavigation.selectedItemId = R.id.navOrders
        waitUntil { text(main, R.id.newOrdersBanner) == "Nenhum pedido novo agora" }
    }

    @Test fun storeButtonClosesStoreAndTopBarFollows() {
        signIn()
        val (main, b) = main()
        val button = main.findViewById<TextView>(R.id.storeStatusButton)
        waitUntil { button.text == "Aberta" }
        button.performClick(); confirm()
        waitUntil { button.text == "Fechada" }
        assertFalse(api.dashboard()["is_open"].asBoolean)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        waitUntil { b.drawerContent.drawerStoreStatus.text == "FECHADO" }
        assertEquals(R.drawable.dot_status_red, dot(b.statusStoreDot))
        api.logout()
        button.performClick(); confirm()
        waitUntil { button.isEnabled }
        assertEquals("Fechada", button.text)
        button.performClick(); confirm()
        b.bottomNavigation.selectedItemId = R.id.navSell // leaves while the call runs
        idle()
    }

    @Test fun moreHubClosesStoreAndReachesEveryTarget() {
        signIn()
        val (main, b) = main()
        b.bottomNavigation.selectedItemId = R.id.navSettings
        idle()
        val list = main.findViewById<RecyclerView>(R.id.featuresList)
        shadowOf(main).clearNextStartedActivities()
        val reached = (0 until list.adapter!!.itemCount).map { i ->
            val before = ShadowDialog.getLatestDialog()
            clickRow(list, i)
            nextStarted(main)?.let { it.getStringExtra("portal_path") ?: it.component!!.className.substringAfterLast('.') }
                ?: if (ShadowDialog.getLatestDialog() !== before) "dialog" else "-"
        }
        assertEquals(("- /painel/disparos /painel/trafego-pago/resultados - /painel/disparos /painel/trafego-pago/resultados " +
            "/painel/trafego-pago/marcelo /painel/cupons /painel/roleta /painel/disparos/fidelidade - /painel/loja/entrega " +
            "/painel/motoboys /painel/kds /ia/atendimento-whatsapp TableManagementActivity GarcomLoginActivity - " +
            "/painel/configuracoes CardapioDigitalActivity MeusClientesActivity PerformanceActivity PrinterSetupActivity " +
            "/billing - /painel/comecar /painel/app/suporte dialog dialog").split(' '), reached)
        val close = reached.indexOf("dialog")
        clickRow(list, close); confirm()
        waitUntil { "Loja fechada." in snackTexts(main) }
        assertFalse(api.dashboard()["is_open"].asBoolean)
        api.logout()
        clickRow(list, close); confirm()
        waitUntil { "Não foi possível fechar a loja" in snackTexts(main) }
    }

    @Test fun drawerShowsStoreBadgeSearchAndReachesEveryItem() {
        signIn()
        val (main, b) = main()
        val d = b.drawerContent
        waitUntil { d.drawerNotificationsBadge.isVisible }
        assertEquals(listOf("Pizzaria Bella", "P", "1"), listOf(d.drawerStoreName, d.drawerStoreInitial, d.drawerNotificationsBadge).map { it.text.toString() })
        val list = d.drawerFeaturesList
        d.drawerSearchInput.setText("cupons")
        assertEquals(1, list.adapter!!.itemCount)
        d.drawerSearchInput.setText("")
        val rows = DrawerMenu.build(0)
        assertEquals(rows.size, list.adapter!!.itemCount)
        val native = mapOf("scheduled_orders" to R.id.navOrders, "pdv" to R.id.navSell, "catalog" to R.id.navCatalog,
            "support" to "/painel/app/suporte", "orders_hall" to "TableManagement", "tables_management" to "TableManagement",
            "delivery_tracking" to "DeliveryTracking", "reports" to "Performance", "customers" to "MeusClientes",
            "reviews" to "Reviews", "garcom" to "GarcomLogin", "printing" to "PrinterSetup")
        rows.forEachIndexed { i, row ->
            if (row !is DrawerRow.Item) return@forEachIndexed
            val want = row.path ?: native.getValue(row.key)
            if (want is Int) b.bottomNavigation.selectedItemId = R.id.navSettings
            clickRow(list, i)
            val started = nextStarted(main)
            if (want is Int) assertEquals(row.key, want, b.bottomNavigation.selectedItemId)
            else assertEquals(row.key, if ("$want".startsWith("/")) "PortalActivity $want" else "${want}Activity null",
                "${started!!.component!!.shortClassName.substring(1)} ${started.getStringExtra("portal_path")}")
        }
    }

    @Test fun topBarDotsFollowStoreAndRobotLive() {
        signIn()
        val (_, b) = main()
        waitUntil { dot(b.statusStoreDot) == R.drawable.dot_status_green }
        assertEquals(R.drawable.dot_status_red, dot(b.statusRobotDot))
        api.setRobotEnabled(true)
        waitUntil { dot(b.statusRobotDot) == R.drawable.dot_status_green }
    }
}

internal fun clickRow(list: RecyclerView, i: Int) {
    @Suppress("UNCHECKED_CAST") val a = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    a.createViewHolder(list, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView.performClick()
}

internal fun snackTexts(a: Activity): List<String> = buildList {
    fun walk(v: View) {
        if (v.id == com.google.android.material.R.id.snackbar_text) add((v as TextView).text.toString())
        (v as? ViewGroup)?.children?.forEach(::walk)
    }
    walk(a.window.decorView)
}
