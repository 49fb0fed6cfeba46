/*
 * Sends raw bytes to a paired printer over an RFCOMM socket, opening one connection for each
 * print.
 */
package com.melrevio.store.printing

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import java.util.UUID

/** A paired ESC/POS printer, reached over the Bluetooth serial port profile (SPP). */
@SuppressLint("MissingPermission")
class BluetoothPrinter(context: Context) {
    private val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter

    val isEnabled get() = adapter?.isEnabled == true

    /**
     * Empty when Bluetooth is off or the bonded devices can't be read.
     */
    fun paired(): List<BluetoothDevice> =
        if (isEnabled) runCatching { adapter!!.bondedDevices.toList() }.getOrDefault(emptyList()) else emptyList()

    /** Sends [data] to the device at [address]; throws IOException when it can't be reached. */
    fun print(address: String, data: ByteArray) {
        val device = adapter?.takeIf { it.isEnabled }?.getRemoteDevice(address)
            ?: throw java.io.IOException("Bluetooth desligado")
        // use closes the socket after the flush, and also when connect or write throws; the
        // IOException then reaches the caller. connect() blocks, so print runs off the main
        // thread.
        device.createRfcommSocketToServiceRecord(SPP).use { socket ->
            socket.connect()
            socket.outputStream.apply { write(data); flush() }
        }
    }

    private companion object {
        val SPP: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
