package com.melrevio.store

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.allViews
import androidx.core.view.children
import com.google.android.material.R.id.snackbar_text
import com.melrevio.store.network.RealtimeClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class OrderTest : AppTestBase() {
    private val events = mutableListOf<String>()
    private val listener: (String) -> Unit = { events += it }

    private fun open(id: Int) = launch(OrderDetailActivity::class.java, Intent(app, OrderDetailActivity::class.java).putExtra("order_id", id))
        .also { a -> waitUntil { a.text(R.id.orderId) == "#$id" } }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.buttons() = findViewById<ViewGroup>(R.id.actionsContainer).children.map { it as TextView }.toList()
    private fun Activity.tap(label: String) { buttons().first { it.text == label }.performClick(); idle() }
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun ok() { dialog().getButton(BUTTON_POSITIVE).performClick(); idle() }
    private fun status(id: Int) = api.loadOrder(id).status
    /** Sends server events until the listener hears them: the stream is connected. */
    private fun streamUp() { events.clear(); waitUntil { api.setRobotEnabled(true); idle(100); events.isNotEmpty() } }

    @Test fun openingAnOrderShowsEverySection() {
        signIn()
        mapOf(1007 to listOf("PAGO ONLINE", "E18236120202612161020PX7F3K9Q2L", "Rua das Flores", "Novo", "Ana Souza", "126,80", "Interfone 12", "Borda recheada"),
            1006 to listOf("A RECEBER", "Troco", "44,60", "Retirada no balcão", "Em preparo", "55,40", "Suco de Laranja"),
            1005 to listOf("Consumo no local", "Mesa 2", "Cartão de débito", "56,90", "Obs.: Sem cebola")).forEach { (id, texts) ->
            val a = open(id)
            val shown = a.window.decorView.allViews
                .filterIsInstance<TextView>().joinToString("\n") { it.text }
            texts.forEach { assertTrue("$id: $it", it in shown) }
        }
    }

    @Test fun actionButtonsMatchTheStatus() {
        signIn()
        api.orderAction(1005, "ready", "")
        mapOf(1007 to listOf("Aceitar pedido", "Recusar"), 1006 to listOf("Marcar como pronto", "Concluir pedido", "Cancelar pedido"),
            1004 to listOf("Saiu para entrega", "Chamar entregador", "Cancelar pedido"), 1005 to listOf("Fechar mesa", "Cancelar pedido"),
            1001 to listOf()).forEach { (id, labels) ->
            assertEquals(listOf("Imprimir nota") + labels, open(id).buttons().map { it.text.toString() })
        }
    }

    @Test fun rejectNeedsAReasonAndConfirmedActionsReload() {
        signIn()
        val a = open(1007)
        a.tap("Recusar")
        val reasonDialog = dialog()
        ok()
        val input = reasonDialog.window!!.decorView.allViews.filterIsInstance<EditText>().single()
        assertEquals("Informe o motivo", input.error)
        assertTrue(reasonDialog.isShowing)
        assertEquals("Novo", status(1007))
        input.setText("Sem entregador")
        ok()
        ok()
        waitUntil { a.text(R.id.status) == "Recusado" }
        assertEquals("Recusado", status(1007))
        val b = open(1006)
        b.tap("Marcar como pronto")
        ok()
        waitUntil { b.text(R.id.status) == "Pronto" }
        assertEquals("Pronto", status(1006))
    }

    @Test fun refusedActionReenablesButtonsAndShowsTheMessage() {
        signIn()
        val a = open(1006)
        a.tap("Marcar como pronto")
        api.logout()
        ok()
        waitUntil { a.window.decorView.findViewById<TextView>(snackbar_text)?.text == "Sessão expirada. Entre novamente." }
        assertTrue(a.buttons().all { it.isEnabled })
    }

    @Test fun realtimeReloadsTheOpenOrderWhileTheStreamIsHeld() {
        signIn()
        RealtimeClient.addListener(listener)
        RealtimeClient.acquire(app)
        RealtimeClient.acquire(app)
        RealtimeClient.release()
        streamUp()
        RealtimeClient.release()
        idle(500)
        events.clear()
        api.setRobotEnabled(false)
        idle(1000)
        assertEquals(listOf<String>(), events)
        val a = open(1006)
        streamUp()
        RealtimeClient.removeListener(listener)
        api.orderAction(1006, "ready", "")
        waitUntil { settle(); a.text(R.id.status) == "Pronto" }
    }

    @Test fun missingOrderIdClosesAndMainOpensThePushedOrder() {
        assertTrue(launch(OrderDetailActivity::class.java).isFinishing)
        signIn()
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        listOf(Intent().putExtra("order_id", "1007"), Intent().putExtra("order_id", 1007)).forEach {
            val main = launch(MainActivity::class.java, it.setClass(app, MainActivity::class.java))
            val next = nextStarted(main)!!
            assertEquals(OrderDetailActivity::class.java.name, next.component!!.className)
            assertEquals(1007, next.getIntExtra("order_id", 0))
            main.recreate() // a rotation does not open it again
            assertNull(nextStarted(main))
        }
    }
}
