/*
 * Turns a raw product image value into ordered candidate URLs and loads them into an ImageView
 * with Glide. Each candidate falls back to the next on error, and the placeholder shows when none
 * loads or no candidate exists.
 */
package com.melrevio.store.util

import android.widget.ImageView
import com.melrevio.store.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions

object ProductImageLoader {
    private const val USER_AGENT = "ShopClient-Android/1.2"

    fun candidates(rawValue: String): List<String> {
        val value = rawValue.trim().replace("\\/", "/")
        if (value.isBlank()) return emptyList()
        if (value.startsWith("data:", ignoreCase = true)) return listOf(value)
        if (value.startsWith("//")) return listOf("https:$value")
        if (value.startsWith("http://", true) || value.startsWith("https://", true)) {
            return listOf(if (value.startsWith("http://shop.example", true)) "https://" + value.substringAfter("://") else value)
        }
        // Drops any fragment, then normalises storage paths, for example
        // "storage/app/public/p/1.jpg" becomes "storage/p/1.jpg".
        val cleanPath = value.substringBefore('#').let {
            when {
                it.startsWith("public/storage/", true) -> it.removePrefix("public/")
                it.startsWith("storage/app/public/", true) -> "storage/" + it.substringAfter("storage/app/public/")
                else -> it.trimStart('/')
            }
        }
        if (cleanPath.isBlank()) return emptyList()
        val rootUrl = "https://shop.example/$cleanPath"
        val storageUrl = "https://shop.example/storage/$cleanPath"
        val urls = when {
            cleanPath.startsWith("storage/", true) -> listOf(rootUrl)
            cleanPath.startsWith("assets/", true) -> listOf(rootUrl)
            cleanPath.startsWith("uploads/", true) -> listOf(rootUrl)
            else -> listOf(rootUrl, storageUrl)
        }
        return urls.distinct()
    }

    fun load(view: ImageView, rawValue: String) {
        val candidates = candidates(rawValue)
        if (candidates.isEmpty()) {
            view.setImageResource(R.drawable.ic_product_placeholder)
            return
        }
        val glide = Glide.with(view)
        val options = RequestOptions()
            .placeholder(R.drawable.ic_product_placeholder)
            .error(R.drawable.ic_product_placeholder)
            .centerCrop()
        val requests = candidates.map { url ->
            val model: Any = if (url.startsWith("http", true)) {
                GlideUrl(
                    url,
                    LazyHeaders.Builder()
                        .addHeader("User-Agent", USER_AGENT)
                        .addHeader("Referer", "https://shop.example/")
                        .build()
                )
            } else {
                url
            }
            glide.load(model).apply(options)
        }
        // For [a, b, c] this builds a.error(b.error(c)), so candidates are tried in list order.
        requests.dropLast(1).foldRight(requests.last()) { candidate, fallback ->
            candidate.error(fallback)
        }.into(view)
    }
}
