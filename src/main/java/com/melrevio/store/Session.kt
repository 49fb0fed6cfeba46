/*
 * Top-level helpers that need only a Context; loadDashboard passes the MerchantApi from
 * MerchantApi.get(context) to loadDashboardSnapshot.
 */
package com.melrevio.store

import android.content.Context
import com.melrevio.store.network.MerchantApi
import com.melrevio.store.ui.loadDashboardSnapshot
import com.melrevio.store.util.SessionManager

fun loadDashboard(context: Context) = loadDashboardSnapshot(MerchantApi.get(context))

/** Ends the session on the server (when it can be reached) and here. */
fun clearSessionRemote(context: Context) {
    // runCatching swallows any exception from logout, so setLoggedIn(false) still runs when the
    // call throws.
    runCatching { MerchantApi.get(context).logout() }
    SessionManager(context).setLoggedIn(false)
}
