/*
 * Gson adapter that stores a Base64String as a bare JSON string, built from the value's toString
 * and rebuilt through its constructor.
 */
package com.elnezo.cuebiqsdk.sdk2.models.serializer

import com.elnezo.cuebiqsdk.sdk2.models.rawserver.Base64String
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class Base64StringSerializer : JsonSerializer<Base64String>, JsonDeserializer<Base64String> {

    /**
     * Any element that is not a JSON primitive, including a null element, fails the cast with an
     * exception instead of producing a value.
     */
    override fun deserialize(
        element: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): Base64String = (element as JsonPrimitive).asString.let { Base64String(it) }

    override fun serialize(
        src: Base64String,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement = JsonPrimitive(src.toString())
}
