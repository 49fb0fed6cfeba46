/*
 * Reads typed values from a Gson JsonObject. An absent key and an explicit JSON null are treated
 * the same, and each yields an empty string, 0, 0.0, false, an empty object or an empty list.
 */
package com.melrevio.store.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject

private fun JsonObject.value(name: String): JsonElement? = get(name)?.takeUnless { it.isJsonNull }

fun JsonObject.obj(name: String): JsonObject = value(name)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

fun JsonObject.string(name: String): String = value(name)?.asString.orEmpty()

fun JsonObject.double(name: String): Double = value(name)?.asDouble ?: 0.0

fun JsonObject.int(name: String): Int = value(name)?.asInt ?: 0

fun JsonObject.bool(name: String): Boolean = value(name)?.asBoolean ?: false

/**
 * Non-object elements are dropped: [1, {"a":2}] yields a list with one object.
 */
fun JsonObject.array(name: String): List<JsonObject> =
    value(name)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject }.orEmpty()
