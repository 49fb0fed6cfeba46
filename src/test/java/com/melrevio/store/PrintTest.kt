/*
 * Robolectric tests of printing receipts over Bluetooth. Helpers fake the adapter state and a
 * paired printer, open an order's print action, and capture the bytes the print worker writes to
 * the shadow RFCOMM socket. The tests cover the status dot on the main screen, the setup prompt
 * when no printer is stored, choosing a device in PrinterSetupActivity, and what the invoice and
 * kitchen ticket contain. Call bluetooth() before launching the screen under test, since the
 * screens read adapter state when they are built or polled.
 */
package com.melrevio.store

import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkManager
import com.melrevio.store.util.SessionManager
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

class PrintTest : AppTestBase() {
    /**
     * A getter, so each use reads the adapter from the current test's application.
     */
    private val bt get() = app.getSystemService(BluetoothManager::class.java).adapter
    private val mac = "00:11:22:33:44:55"

    /**
     * Grants the connect permission, then turns the adapter on or off. With paired=false the
     * bonded set is empty, so the adapter can be on while no printer can be chosen.
     */
    private fun bluetooth(on: Boolean, paired: Boolean = true) {
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT")
        shadowOf(bt).setEnabled(on)
        shadowOf(bt).setBondedDevices(if (paired) setOf(bt.getRemoteDevice(mac).also { shadowOf(it).setName("Printer") }) else setOf())
    }

    private fun dialog() = org.robolectric.shadows.ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Waits until the header shows "#id", so the order data has loaded before the first action
     * button (the print action) is clicked.
     */
    private fun openPrint(id: Int) = launch(OrderDetailActivity::class.java,
        Intent(app, OrderDetailActivity::class.java).putExtra("order_id", id)).also {
        waitUntil { it.findViewById<TextView>(R.id.orderId).text == "#$id" }
        it.findViewById<ViewGroup>(R.id.actionsContainer).getChildAt(0).performClick()
        idle()
    }

    @Test fun printerDotNeedsBluetoothOnAndAPairedDevice() {
        signIn()
        bluetooth(false)
        val main = launch(MainActivity::class.java)
        // Each read advances the main looper 20 seconds, so any periodic status refresh runs
        // before the dot's background resource is checked.
        val dot = { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20))
            shadowOf(main.findViewById<View>(R.id.statusPrinterDot).background).createdFromResId }
        assertEquals(R.drawable.dot_status_red, dot())
        bluetooth(true)
        assertEquals(R.drawable.dot_status_green, dot())
        bluetooth(true, false)
        assertEquals(R.drawable.dot_status_red, dot())
    }

    @Test fun printingWithoutPrinterOffersSetup() {
        signIn()
        val order = openPrint(1001)
        assertEquals("Configure a impressora", dialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(PrinterSetupActivity::class.java.name, nextStarted(order)!!.component!!.className)
    }

    @Test fun printerSetupStoresTheChosenDevice() {
        // Launches a fresh activity on every call, because the rows reflect the Bluetooth state at
        // launch.
        val setup = { launch(PrinterSetupActivity::class.java).binding.content }
        bluetooth(false)
        assertTrue((setup().getChildAt(0) as TextView).text.startsWith("Bluetooth desligado"))
        bluetooth(true)
        val rows = setup()
        val first = { rows.getChildAt(0) as TextView }
        assertEquals("Printer\n$mac", "${first().text}")
        first().performClick()
        assertEquals(mac, SessionManager(app).printerAddress)
        assertEquals("Printer\n$mac\n✓ Selecionada", "${first().text}")
    }

    private fun print(choice: Int): String {
        // Starts each print from a fresh shadow device state, so sockets from an earlier call
        // don't carry over.
        ShadowBluetoothDevice.reset()
        val sent = java.io.ByteArrayOutputStream()
        // Replaces the socket's output stream, so every byte the worker writes lands in sent.
        shadowOf(bt.getRemoteDevice(mac).createRfcommSocketToServiceRecord(java.util.UUID(0, 0))).setOutputStream(object : java.io.PipedOutputStream() {
            override fun write(b: Int) = sent.write(b)
            override fun write(b: ByteArray, off: Int, len: Int) = sent.write(b, off, len)
        })
        openPrint(1007)
        // choice picks a position in the print-type list: 0 is the invoice and 1 is the kitchen
        // ticket.
        dialog().listView.performItemClick(null, choice, 0)
        // Print jobs run as WorkManager work, so once all tagged work has finished the whole job
        // has been written.
        waitUntil { WorkManager.getInstance(app).getWorkInfosByTag("com.melrevio.store.worker.BluetoothPrintWorker").get().all { it.state.isFinished } }
        // The bytes are decoded as windows-1252 so that accented text matches the expected
        // strings.
        return sent.toString("windows-1252")
    }

    @Test fun invoiceAndKitchenTicketReachThePrinter() {
        signIn()
        bluetooth(true)
        SessionManager(app).printerAddress = mac
        val invoice = print(0)
        listOf("PEDIDO #1007", "2x Pizza Margherita  R$ 107,80\n  + 1x Borda recheada de catupiry  R$ 8,00",
            "TOTAL: R$ 126,80", "Pagamento: PIX online (pago online)", "Cliente: Ana Souza", "Endereço: Rua das Flores")
            .forEach { assertTrue(it, it.replace("$ ", "$\u00a0") in invoice) }
        val kot = print(1)
        listOf("COZINHA - PEDIDO #1007", "Margherita\n  + 1x Borda recheada de catupiry\n1x Coca-Cola 2L\n", "Observações: Interfone 12")
            .forEach { assertTrue(it, it in kot) }
        // The kitchen ticket carries no prices at all.
        assertFalse("R$" in kot)
    }
}
