package com.melrevio.store

import android.graphics.drawable.BitmapDrawable
import android.widget.TextView
import com.melrevio.store.databinding.ItemProductBinding
import com.melrevio.store.util.ProductImageLoader.candidates
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

class CatalogTest : ShopScreenBase() {
    private fun row(name: String) = productRows(open(R.id.navCatalog, 9)).first { it.productName.text == name }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun catalogListsProductsByCategory() {
        val list = open(R.id.navCatalog, 9)
        assertEquals(listOf("PIZZAS", "Pizza Margherita ${brl(45.9)}", "Pizza Calabresa ${brl(42.9)}",
            "Pizza Quatro Queijos ${brl(49.9)}", "BEBIDAS", "Coca-Cola 2L ${brl(14.0)}", "Suco de Laranja 500ml ${brl(9.5)}",
            "SOBREMESAS", "Pizza de Chocolate (broto) ${brl(32.0)}"),
            (0 until list.childCount).map { list.getChildAt(it) }.map { v ->
                if (v is TextView) "${v.text}" else ItemProductBinding.bind(v).run { "${productName.text} ${productPrice.text}" }
            })
        val picture = productRows(list).first().productImage // the stub serves Pizza Margherita's, in solid red
        waitUntil { (picture.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == 0xFFC62828.toInt() }
    }

    @Test fun imageCandidatesAndPlaceholder() {
        val shop = "https://shop.example/"
        assertEquals(listOf("https://cdn.example/x.png"), candidates("https://cdn.example/x.png"))
        assertEquals(listOf("https://cdn.example/y.png"), candidates("//cdn.example/y.png"))
        assertEquals(listOf("${shop}storage/products/a.png"), candidates("storage/products/a.png"))
        assertEquals(listOf("${shop}storage/products/b.png"), candidates("public/storage/products/b.png"))
        assertEquals(listOf("${shop}products/c.png", "${shop}storage/products/c.png"), candidates("products/c.png"))
        assertEquals(emptyList<String>(), candidates(" "))
        val image = row("Pizza de Chocolate (broto)").productImage
        assertEquals(R.drawable.ic_product_placeholder, shadowOf(image.drawable).createdFromResId)
    }

    @Test fun pauseSwitchChangesServerAndSaleList() {
        for (paused in listOf(true, false)) {
            row("Pizza Margherita").productSwitch.performClick()
            waitUntil { api.products().first { it.id == 1 }.paused == paused }
            val sale = productRows(open(R.id.navSell, if (paused) 4 else 5)).map { "${it.productName.text}" }
            assertEquals(!paused, "Pizza Margherita" in sale)
        }
        val switch = row("Pizza Margherita").productSwitch
        api.logout()
        switch.performClick()
        waitUntil { "Sessão expirada. Entre novamente." in snacks() }
        assertTrue(switch.isChecked)
        switch.performClick()
        open(R.id.navSell, 0) // leaves while the call runs
    }
}
