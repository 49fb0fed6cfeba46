/*
 * Robolectric tests of screens built on ListScreenActivity, each opened the way a user reaches it:
 * from the top bar, the drawer search, the settings tiles or a direct launch. open() signs in,
 * launches MainActivity, runs a click, checks which activity was started and launches that intent.
 * shown() waits until the screen's content has rows, and has() matches expected text against those
 * rows. Some tests also follow row clicks to the intents they start.
 */
package com.melrevio.store

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.melrevio.store.databinding.ActivityMainBinding
import org.junit.Assert.*
import org.junit.Test

class ScreensTest : AppTestBase() {
    private fun bar(main: Activity) = ActivityMainBinding.bind(main.findViewById(R.id.drawerLayout))

    /**
     * Filters the drawer's feature list by title, then clicks the first result.
     */
    private fun drawer(main: Activity, title: String) = bar(main).drawerContent.run {
        drawerSearchInput.setText(title)
        settle()
        drawerFeaturesList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    /**
     * Content starts empty, so the first child means the screen's data has arrived.
     */
    private fun <T : ListScreenActivity> shown(type: Class<T>, intent: Intent = Intent(app, type)) =
        launch(type, intent).also { waitUntil { it.binding.content.childCount > 0 } }

    private fun <T : ListScreenActivity> open(type: Class<T>, click: (MainActivity) -> Unit): T {
        signIn()
        val main = launch(MainActivity::class.java)
        click(main)
        return shown(type, nextStarted(main)!!.also { assertEquals(type.name, it.component!!.className) })
    }

    private fun has(s: ListScreenActivity, vararg parts: String) {
        // Joins the text of each TextView row with newlines, so an expected part can span a row's
        // lines with \n.
        val text = s.binding.content.children.filterIsInstance<TextView>().joinToString("\n") { it.text }
        // Money in rows has a no-break space after R$.
        parts.forEach { assertTrue(text, it.replace("$ ", "$\u00a0") in text) }
    }

    private fun row(s: ListScreenActivity, i: Int) = s.binding.content.getChildAt(i)

    @Test fun robotSwitch() {
        signIn()
        // The robot is turned on at the server first, so the switch must show the server's state.
        api.setRobotEnabled(true)
        val switch = row(open(RoboSettingsActivity::class.java) { bar(it).statusRobot.performClick() }, 0) as android.widget.CompoundButton
        assertTrue(switch.isChecked)
        switch.performClick()
        // Turning the switch off must reach the server.
        waitUntil { !api.robotEnabled() }
    }

    @Test fun waiterLogin() {
        val login = open(GarcomLoginActivity::class.java) { drawer(it, "Modo garçom") }
        val pin = row(login, 0) as com.google.android.material.textfield.TextInputLayout
        val enter = row(login, 1)
        enter.performClick()
        // An empty PIN fails locally, while the error for a wrong PIN comes back from the server.
        assertEquals("Informe o PIN", pin.error)
        pin.editText!!.setText("9999")
        enter.performClick()
        waitUntil { pin.error == "PIN inválido." }
        pin.editText!!.setText("1234")
        enter.performClick()
        waitUntil { login.isFinishing }
        val sale = launch(MainActivity::class.java, nextStarted(login)!!)
        // After the PIN is accepted, the waiter lands on the sell tab.
        assertEquals(R.id.navSell, bar(sale).bottomNavigation.selectedItemId)
    }

    @Test fun customers() =
        has(open(MeusClientesActivity::class.java) { drawer(it, "Clientes") }, "Ana Souza\n(11) 98765-4321 • 2 pedidos")

    @Test fun tables() {
        val tables = open(TableManagementActivity::class.java) { drawer(it, "Gestão de salão") }
        has(tables, "Mesa 1\nLivre", "Mesa 2\nOcupada • R$ 56,90")
        row(tables, 1).performClick()
        // Row 1 is the occupied table, and clicking it opens that table's order.
        assertEquals(1005, nextStarted(tables)!!.getIntExtra("order_id", 0))
    }

    @Test fun performance() =
        has(open(PerformanceActivity::class.java) { drawer(it, "Relatórios da loja") }, "Hoje\nFaturamento",
            "7 dias\nFaturamento R$ 519,20 • 7 pedidos • Ticket médio R$ 74,17", "30 dias\nFaturamento R$ 519,20")

    @Test fun deliveryTracking() =
        has(open(DeliveryTrackingActivity::class.java) { drawer(it, "Rastrear entregadores") },
            "João Pereira\nLivre", "Marcos Alves\nEm entrega • pedido #1003\nÚltima posição: -23.5521, -46.6489")

    @Test fun reviews() =
        has(open(ReviewsActivity::class.java) { drawer(it, "Avaliações") },
            "Média: 4,5 ★ (4 avaliações)", "Bruno Lima • ★★★★☆\nMuito boa")

    @Test fun menuLink() {
        val menu = open(CardapioDigitalActivity::class.java) { main ->
            bar(main).bottomNavigation.selectedItemId = R.id.navSettings
            // Scrolls one position at a time until the tile is laid out. The sequence has no end,
            // so the search stops only when the tile is found.
            generateSequence(0) { it + 1 }.firstNotNullOf { i ->
                settle()
                main.findViewById<RecyclerView>(R.id.featuresList).run { scrollToPosition(i); children.firstOrNull { it.findViewById<TextView>(R.id.tileTitle)?.text == "Cardápio digital" } }
            }.performClick()
        }
        val url = "https://pedit.example/pizzaria-bella"
        has(menu, url)
        row(menu, 1).performClick()
        // Row 1 shares the link through a chooser whose wrapped intent carries it as text; row 2
        // opens it with ACTION_VIEW.
        assertEquals(url, nextStarted(menu)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        row(menu, 2).performClick()
        assertEquals(Intent.ACTION_VIEW to url, nextStarted(menu)!!.run { action to dataString })
    }

    @Test fun storeProfile() {
        signIn()
        // Launched directly after signIn, without going through MainActivity.
        has(shown(EstabelecimentoActivity::class.java), "Nome\nPizzaria Bella", "Telefone\n(11) 3333-4444", "Horário de funcionamento\nTerça a domingo")
    }

    @Test fun feature() {
        signIn()
        // The key selects the content, and the title is shown in the toolbar.
        val f = shown(FeatureActivity::class.java, Intent(app, FeatureActivity::class.java).putExtra("feature_key", "finance").putExtra("feature_title", "Carteira e caixa"))
        assertEquals("Carteira e caixa", f.binding.toolbar.title)
        has(f, "Financeiro\nAcompanhe repasses", "Saldo disponível para saque")
    }
}
