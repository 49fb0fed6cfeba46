/*
 * Blocking fetch of the dashboard, turned into a DashboardSnapshot.
 */
package com.melrevio.store.ui

import com.melrevio.store.model.DashboardSnapshot
import com.melrevio.store.network.MerchantApi

fun loadDashboardSnapshot(api: MerchantApi) = DashboardSnapshot.from(api.dashboard())
