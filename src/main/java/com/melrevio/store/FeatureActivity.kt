/*
 * Shows a feature chosen by the launching intent. The title comes from the feature_title extra, or
 * the app name when it is absent. The feature_key extra, empty when absent, is sent to
 * api.feature.
 */
package com.melrevio.store

import android.os.Bundle
import com.melrevio.store.model.string

class FeatureActivity : ListScreenActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.toolbar.title = intent.getStringExtra("feature_title") ?: getString(R.string.app_name)
        val key = intent.getStringExtra("feature_key").orEmpty()
        load({ api.feature(key) }) { feature ->
            row(feature.string("title"), feature.string("description"))
            // Only a JSON array under items is read, and only its primitive elements become rows;
            // objects, nested arrays and JSON nulls are skipped.
            feature.get("items")?.takeIf { it.isJsonArray }?.asJsonArray
                ?.filter { it.isJsonPrimitive }
                ?.forEach { row(it.asString) }
        }
    }
}
