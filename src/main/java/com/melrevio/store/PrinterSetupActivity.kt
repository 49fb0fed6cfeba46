/*
 * Lets the user pick one of the paired Bluetooth printers and stores its address in
 * SessionManager.printerAddress. The list is rebuilt in every onResume, so turning Bluetooth on or
 * pairing in system settings shows up on return.
 */
package com.melrevio.store

import com.melrevio.store.printing.BluetoothPrinter
import com.melrevio.store.util.SessionManager
import com.google.android.material.snackbar.Snackbar

class PrinterSetupActivity : ListScreenActivity("Impressora") {
    override fun onResume() {
        super.onResume()
        render()
    }

    private fun render() {
        binding.content.removeAllViews()
        val printer = BluetoothPrinter(this)
        if (!printer.isEnabled) { row("Bluetooth desligado. Ative o Bluetooth para escolher a impressora."); return }
        val devices = printer.paired()
        if (devices.isEmpty()) { row("Nenhuma impressora pareada. Pareie a impressora nas configurações do Bluetooth."); return }
        val session = SessionManager(this)
        devices.forEach { device ->
            val address = device.address
            // A thrown exception or a null name falls back to the address, so every row has a
            // title.
            val name = runCatching { device.name }.getOrNull() ?: address
            row(name, if (address == session.printerAddress) "$address\n✓ Selecionada" else address) {
                session.printerAddress = address
                // Rebuilding the list moves the check mark to the device just chosen.
                render()
                Snackbar.make(binding.root, "Impressora selecionada", Snackbar.LENGTH_SHORT).show()
            }
        }
    }
}
