/*
 * Wraps each merchant endpoint in a blocking OkHttp call, so callers run it off the main thread.
 * Public methods build a request through request() and run it through call(). call() parses the
 * body as a JSON object and turns a non-2xx status into an IOException; the method then picks
 * fields from the answer. Session cookies live in SharedPreferences as one set of "name=value"
 * strings. The cookie jar, logout and the WebView hand-off all read and write that set through
 * cookies() and storeCookies().
 */
package com.melrevio.store.network

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melrevio.store.model.CartLine
import com.melrevio.store.model.MerchantOrder
import com.melrevio.store.model.Product
import com.melrevio.store.model.StoreTable
import com.melrevio.store.model.array
import com.melrevio.store.model.bool
import com.melrevio.store.model.double
import com.melrevio.store.model.int
import com.melrevio.store.model.obj
import com.melrevio.store.model.string
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Client of the portal's merchant API. The session is a cookie kept in SharedPreferences, so it
 * survives restarts; the base address is the setting [KEY_BASE_URL]. A refused call throws an
 * IOException carrying the server's message.
 */
class MerchantApi private constructor(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    /**
     * Read on every request, so a changed setting applies from the next call on. The trailing
     * slash is trimmed because every path starts with one.
     */
    private val baseUrl get() = (prefs.getString(KEY_BASE_URL, null) ?: DEFAULT_BASE_URL).trimEnd('/')

    private val cookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // A cookie whose expiry has already passed is stored with a blank value, which
            // storeCookies() treats as a removal. Only name and value are kept.
            storeCookies(cookies.associate { it.name to it.value.takeIf { _ -> it.expiresAt > System.currentTimeMillis() }.orEmpty() })
        }

        // Every stored cookie goes to the request's host, as a host-only cookie with path "/".
        override fun loadForRequest(url: HttpUrl) = cookies().map { (name, value) ->
            Cookie.Builder().name(name).value(value).hostOnlyDomain(url.host).path("/").build()
        }
    }
    /**
     * newBuilder shares the companion client's connection pool and dispatcher, so the many
     * instances that get() creates don't each open their own.
     */
    private val client = sharedClient.newBuilder().cookieJar(cookieJar).build()

    fun login(email: String, password: String) =
        call("POST", "/api/login", json("email" to email, "password" to password))

    /**
     * The stored cookies are removed even when the server call throws, so the app ends signed out
     * locally; the exception still reaches the caller.
     */
    fun logout() {
        try {
            call("POST", "/api/logout")
        } finally {
            prefs.edit().remove(KEY_COOKIES).apply()
        }
    }

    fun dashboard() = call("GET", "/api/dashboard")

    fun loadOrder(id: Int) = MerchantOrder.from(call("GET", "/api/orders/$id").obj("order"))

    fun orderAction(id: Int, action: String, reason: String) =
        call("POST", "/api/orders/$id/action", json("action" to action, "reason" to reason))

    /** Answers the response itself (closed): the caller reads isSuccessful. */
    fun setStoreOpen(open: Boolean): Response =
        client.newCall(request("POST", "/api/store/open", json("open" to open))).execute().also { it.close() }

    fun switchOpenStatus(open: Boolean) = call("POST", "/api/store/switch-open-status", json("open" to open))

    /** The API session's cookies, as "name=value" for the WebView's cookie store. */
    fun webCookies() = cookies().map { (name, value) -> "$name=$value" }

    /** Takes in the cookies that the portal's pages set ("a=1; b=2"). */
    fun absorbWebCookies(header: String?) {
        // Parts without "=" are dropped. Only the first "=" splits, so "a=1; b=x=y" gives b the
        // value "x=y". A null header gives an empty map, which storeCookies ignores.
        storeCookies(header.orEmpty().split(';').map { it.trim() }.filter { '=' in it }
            .associate { it.substringBefore('=') to it.substringAfter('=') })
    }

    fun posDeliveryFee(neighborhood: String, mapsLink: String) =
        call("POST", "/api/pos/delivery-fee", json("neighborhood" to neighborhood, "maps_link" to mapsLink))

    fun customerLookup(phone: String) = call("GET", "/api/customers/lookup?phone=" + java.net.URLEncoder.encode(phone, "UTF-8"))

    /**
     * Items carry only ids and quantities, no prices. With Gson's default settings, a null tableId
     * is left out of the body.
     */
    fun createQuickOrder(
        type: String,
        tableId: Int?,
        customer: JsonObject,
        lines: List<CartLine>,
        payment: String,
        notes: String,
        deliveryFee: String,
        mapsLink: String,
    ) = call("POST", "/api/pos/orders", json(
        "type" to type,
        "table_id" to tableId,
        "customer" to customer,
        "items" to lines.map { line ->
            mapOf(
                "product_id" to line.product.id,
                "quantity" to line.quantity,
                "addons" to line.addons.map { mapOf("addon_id" to it.addon.id, "quantity" to it.quantity) },
            )
        },
        "payment" to payment,
        "notes" to notes,
        "delivery_fee" to deliveryFee,
        "maps_link" to mapsLink,
    ))

    /**
     * Flattens the category groups into one list in response order, each product tagged with its
     * group's name.
     */
    fun products(): List<Product> = call("GET", "/api/products").array("categories").flatMap { category ->
        category.array("products").map { Product.from(it, category.string("name")) }
    }

    fun setProductPaused(id: Int, paused: Boolean) = call("POST", "/api/products/$id/pause", json("paused" to paused))

    fun tables() = call("GET", "/api/tables").array("tables").map {
        // An order_id of zero or less means no open order and becomes null.
        StoreTable(it.int("id"), it.string("name"), it.bool("occupied"), it.double("open_amount"), it.int("order_id").takeIf { id -> id > 0 })
    }

    fun robotEnabled() = call("GET", "/api/robot").bool("enabled")

    fun setRobotEnabled(enabled: Boolean) = call("POST", "/api/robot", json("enabled" to enabled))

    fun waiterLogin(pin: String) = call("POST", "/api/waiter/login", json("pin" to pin))

    fun customers() = call("GET", "/api/customers").array("customers")

    fun performance() = call("GET", "/api/reports/performance")

    fun couriers() = call("GET", "/api/couriers").array("couriers")

    fun reviews() = call("GET", "/api/reviews")

    fun menuLink() = call("GET", "/api/menu-link").string("url")

    fun storeProfile() = call("GET", "/api/store/profile")

    fun feature(key: String) = call("GET", "/api/features/$key")

    fun registerPushToken(token: String) {
        call("POST", "/api/push-token", json("token" to token))
    }

    /** The realtime event stream; the read never times out, the caller cancels the call. */
    fun realtimeCall(): Call =
        client.newBuilder().readTimeout(0, TimeUnit.MILLISECONDS).build().newCall(request("GET", "/api/realtime"))

    /**
     * GET goes without a body. Any other method without a JSON body gets an empty JSON-typed body,
     * because OkHttp rejects a POST with no body.
     */
    private fun request(method: String, path: String, body: JsonObject? = null) = Request.Builder()
        .url(baseUrl + path)
        .header("Accept", "application/json")
        .method(method, body?.toString()?.toRequestBody(JSON) ?: if (method == "GET") null else ByteArray(0).toRequestBody(JSON))
        .build()

    /**
     * The body is read before the status check so the server's "message" can be used in the
     * exception. A body that isn't a JSON object parses to an empty object. A failing status whose
     * message is blank throws a text with the code, such as "Erro 500 no servidor.".
     */
    private fun call(method: String, path: String, body: JsonObject? = null): JsonObject =
        client.newCall(request(method, path, body)).execute().use { response ->
            val json = runCatching { JsonParser.parseString(response.body?.string().orEmpty()).asJsonObject }
                .getOrDefault(JsonObject())
            if (!response.isSuccessful) {
                throw IOException(json.string("message").ifBlank { "Erro ${response.code} no servidor." })
            }
            json
        }

    /**
     * Entries are split at their first "=", so cookie values may themselves contain "=".
     */
    private fun cookies(): Map<String, String> = prefs.getStringSet(KEY_COOKIES, emptySet()).orEmpty()
        .associate { it.substringBefore('=') to it.substringAfter('=') }

    /** A blank value removes that cookie. */
    private fun storeCookies(changes: Map<String, String>) {
        if (changes.isEmpty()) return
        // In a map plus, the right side wins, so a change replaces a cookie of the same name;
        // blank values then drop out. For example, {a=1, b=2} plus {b=""} stores only a=1.
        val merged = (cookies() + changes).filterValues { it.isNotBlank() }
        prefs.edit().putStringSet(KEY_COOKIES, merged.map { (name, value) -> "$name=$value" }.toSet()).apply()
    }

    private fun json(vararg pairs: Pair<String, Any?>) = gson.toJsonTree(mapOf(*pairs)).asJsonObject

    companion object {
        const val PREFS = "merchant_api"
        const val KEY_BASE_URL = "base_url"
        const val DEFAULT_BASE_URL = "https://portal.example"
        private const val KEY_COOKIES = "cookies"
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val gson = Gson()
        /**
         * Only the connect timeout is set here; realtimeCall turns the read timeout off for its
         * own call.
         */
        private val sharedClient = OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).build()

        /**
         * Returns a new instance on each call; all instances share the preferences and the
         * companion client.
         */
        fun get(context: Context) = MerchantApi(context)
    }
}
