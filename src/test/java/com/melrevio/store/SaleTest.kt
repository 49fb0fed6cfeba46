/*
 * Robolectric tests of the quick-sale tab. ShopScreenBase launches MainActivity once per test and
 * switches bottom tabs. SaleTest taps product rows, adds add-ons through the picker dialog, opens
 * the order summary dialog and creates orders against the stub server. The cart, summary lines and
 * totals are read back from bindings and compared with brl() strings. openSale() must run first,
 * since the other helpers use the binding it sets.
 */
package com.melrevio.store

import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.melrevio.store.databinding.DialogOrderSummaryBinding
import com.melrevio.store.databinding.FragmentQuickSaleBinding
import com.melrevio.store.databinding.ItemOrderSummaryLineBinding
import com.melrevio.store.databinding.ItemProductBinding
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog.getLatestDialog

/** Opens MainActivity's tabs; the tall screen lays out every row of the lists. */
@Config(qualifiers = "h1200dp")
abstract class ShopScreenBase : AppTestBase() {
    /**
     * Launched by a test's first open() call; later calls reuse it.
     */
    lateinit var main: MainActivity

    /**
     * Selects a tab and waits until its list has exactly rows children, so the rows are laid out
     * before they are read. navCatalog uses catalogList; every other tab uses productList.
     */
    fun open(tab: Int, rows: Int): RecyclerView {
        if (!::main.isInitialized) { signIn(); main = launch(MainActivity::class.java) }
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = tab
        val id = if (tab == R.id.navCatalog) R.id.catalogList else R.id.productList
        waitUntil { main.findViewById<RecyclerView?>(id)?.childCount == rows }
        return main.findViewById(id)
    }

    /**
     * Formats money the way the app shows it: brl(1234.5) gives "R$", a no-break space, then
     * "1.234,50".
     */
    fun brl(v: Double) = "R$\u00a0" + String.format(java.util.Locale("pt", "BR"), "%,.2f", v)

    /**
     * Walks the view tree depth-first and collects the text of every Snackbar text view, so a test
     * can find messages shown anywhere under v.
     */
    fun snacks(v: View = main.window.decorView): List<String> = when {
        v.id == com.google.android.material.R.id.snackbar_text -> listOf("${(v as TextView).text}")
        v is ViewGroup -> (0 until v.childCount).flatMap { snacks(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Children that are plain TextViews are skipped; every other row is bound as a product item.
     */
    fun productRows(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it) }.filterNot { it is TextView }.map { ItemProductBinding.bind(it) }
}

class SaleTest : ShopScreenBase() {
    private lateinit var sale: FragmentQuickSaleBinding

    private fun openSale() {
        // The sale tab shows five rows, and the fragment binding is taken from the list's parent.
        sale = FragmentQuickSaleBinding.bind(open(R.id.navSell, 5).parent as View)
    }

    /**
     * addon is a position in the add-on dialog, confirmed with the dialog's positive button. null
     * means the product is added directly.
     */
    private fun tap(name: String, addon: Int? = null) {
        productRows(sale.productList).first { it.productName.text == name }.root.performClick()
        idle()
        if (addon == null) return
        val d = getLatestDialog() as AlertDialog
        d.listView.performItemClick(null, addon, 0)
        d.getButton(BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun summary(): DialogOrderSummaryBinding {
        sale.reviewButton.performClick()
        idle()
        // The summary layout's root is two parents up from its title.
        return DialogOrderSummaryBinding.bind(getLatestDialog().findViewById<View>(R.id.summaryTitle).parent.parent as View)
    }

    private fun lines(s: DialogOrderSummaryBinding) = (0 until s.summaryItemsList.childCount)
        .map { ItemOrderSummaryLineBinding.bind(s.summaryItemsList.getChildAt(it)).run { "${lineTitle.text}|${lineAddons.text}|${lineTotal.text}" } }

    /**
     * Moves the main looper clock forward by ms, then lets pending work settle.
     */
    private fun clock(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        idle(500)
    }

    @Test fun cartCollectsProductsAndSummaryRemovesLines() {
        openSale()
        assertEquals(api.products().filterNot { it.paused }.map { it.name }, productRows(sale.productList).map { "${it.productName.text}" })
        tap("Pizza Margherita", 0)
        tap("Pizza Calabresa")
        tap("Pizza Calabresa")
        // One Margherita with the first add-on (53.90) plus two Calabresas (85.80) gives 139.70
        // for three items.
        assertEquals("3 itens • ${brl(139.7)}", "${sale.cartSummary.text}")
        val s = summary()
        assertEquals(listOf("1x Pizza Margherita|1x Borda recheada de catupiry|${brl(53.9)}", "2x Pizza Calabresa||${brl(85.8)}"), lines(s))
        s.feeInput.setText("5,00")
        // 139.70 plus the 5,00 fee gives 144.70.
        assertEquals(brl(144.7), "${s.summaryTotal.text}")
        s.summaryItemsList.getChildAt(1).performClick()
        idle()
        assertEquals(1, lines(s).size)
        assertEquals("1 item • ${brl(53.9)}", "${sale.cartSummary.text}")
        // After the Calabresa line is removed, 53.90 remains, and the fee still adds 5,00 for
        // 58.90.
        assertEquals(brl(58.9), "${s.summaryTotal.text}")
    }

    @Test fun phoneLookupFillsOnlyBlankFieldsAfterDebounce() {
        openSale()
        tap("Coca-Cola 2L")
        val s = summary()
        s.nameInput.setText("Maria")
        s.phoneInput.setText("(11) 90000-0000")
        // The first number fills nothing, even after 700 ms.
        clock(700)
        assertEquals("", "${s.addressInput.text}")
        s.phoneInput.setText("11987654321")
        // 500 ms after typing, the lookup has not yet filled the address; 100 ms more is enough.
        clock(500)
        assertEquals("", "${s.addressInput.text}")
        clock(100)
        waitUntil { "${s.addressInput.text}" == "Rua das Flores, 120" }
        // The typed name is kept, while the blank neighborhood and city fields are filled.
        assertEquals(listOf("Maria", "Centro", "São Paulo"), listOf(s.nameInput, s.neighborhoodInput, s.cityInput).map { "${it.text}" })
    }

    @Test fun deliveryFeeIsCalculatedOrLeftToTheUser() {
        openSale()
        tap("Pizza Calabresa")
        val s = summary()
        // Waits for the calculate button to be enabled again, which means the request has
        // returned.
        fun calc(place: String) = s.run { neighborhoodInput.setText(place); calcFeeButton.performClick(); waitUntil { calcFeeButton.isEnabled } }
        calc("jardim america")
        // 42.90 for the Calabresa plus the 7,50 fee gives 50.40.
        assertEquals(listOf("7,50", "Taxa calculada. Você pode ajustar o valor.", brl(50.4)), listOf(s.feeInput, s.feeInfoText, s.summaryTotal).map { "${it.text}" })
        calc("Bairro Nenhum")
        assertEquals("Bairro não atendido. Digite a taxa manualmente.", "${s.feeInfoText.text}")
    }

    /**
     * Picks the order-type chip, opens the summary and lets fill enter fields. It then creates the
     * order and waits until the cart is empty and a snackbar names order id.
     */
    private fun order(chip: View, id: Int, fill: (DialogOrderSummaryBinding) -> Unit = {}) {
        chip.performClick()
        val s = summary().also(fill)
        s.createOrderButton.performClick()
        waitUntil { "${sale.cartSummary.text}" == "Carrinho vazio" && "Pedido #$id criado" in snacks() }
    }

    @Test fun deliveryPickupAndTableOrdersAreCreated() {
        openSale()
        tap("Pizza Margherita", 1)
        order(sale.typeDelivery, 1008) { it.addressInput.setText("Rua A, 1"); it.feeInput.setText("5,00") }
        tap("Pizza Calabresa")
        tap("Pizza Calabresa")
        order(sale.typePickup, 1009)
        tap("Coca-Cola 2L")
        order(sale.typeTable, 1010) {
            val before = getLatestDialog()
            it.pickTableButton.performClick()
            // The table picker is a new dialog, so the test waits for it to replace the summary as
            // the latest dialog.
            waitUntil { getLatestDialog() !== before }
            (getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
            idle()
        }
        for ((id, total) in listOf(1008 to 57.4, 1009 to 85.8, 1010 to 14.0)) {
            // Each stored order's total equals its payable amount: 57.40 for delivery with the
            // fee, 85.80 for pickup and 14.00 for the table.
            assertEquals(listOf(total, total), api.loadOrder(id).run { listOf(this.total, payable) })
        }
        assertEquals("Mesa 1", api.loadOrder(1010).tableName)
        assertTrue(api.dashboard()["recent_orders"].asJsonArray.map { it.asJsonObject["id"].asInt }.containsAll(listOf(1008, 1009, 1010)))
    }

    @Test fun refusedOrderShowsServerMessageAndKeepsCart() {
        openSale()
        tap("Pizza Calabresa")
        val s = summary()
        s.createOrderButton.performClick()
        // No address was filled, so the server refuses the order, and its message appears inside
        // the summary dialog, which stays open.
        waitUntil { "Informe o endereço de entrega." in snacks(s.root.rootView) }
        assertTrue(getLatestDialog().isShowing && s.createOrderButton.isEnabled)
        assertEquals("1 item • ${brl(42.9)}", "${sale.cartSummary.text}")
    }
}
