/*
 * Shows the average rating and the entry count, then one row per entry with filled and empty
 * stars, the comment and the date.
 */
package com.melrevio.store

import android.os.Bundle
import com.melrevio.store.model.array
import com.melrevio.store.model.double
import com.melrevio.store.model.int
import com.melrevio.store.model.string
import java.util.Locale

class ReviewsActivity : ListScreenActivity("Avaliações") {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        load({ api.reviews() }) { json ->
            val reviews = json.array("reviews")
            // Uses the pt-BR locale, so an average of 4.26 shows as 4,3 with a comma.
            val average = String.format(Locale("pt", "BR"), "%.1f", json.double("average"))
            row("Média: $average ★ (${reviews.size} ${if (reviews.size == 1) "avaliação" else "avaliações"})")
            reviews.forEach { r ->
                val stars = r.int("stars").coerceIn(0, 5)
                row("${r.string("customer")} • ${"★".repeat(stars)}${"☆".repeat(5 - stars)}", "${r.string("comment")}\n${r.string("date")}")
            }
        }
    }
}
