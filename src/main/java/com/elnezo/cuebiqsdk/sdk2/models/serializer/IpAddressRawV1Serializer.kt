/*
 * Gson adapter that maps IpAddressRawV1 to and from a JSON object with a single "ip" string
 * property, in both directions.
 */
package com.elnezo.cuebiqsdk.sdk2.models.serializer

import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.IpAddressRawV1
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class IpAddressRawV1Serializer : JsonSerializer<IpAddressRawV1>, JsonDeserializer<IpAddressRawV1> {

    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): IpAddressRawV1 {
        // Only the "ip" key is read and other keys are ignored; a missing key makes get return
        // null, so asString throws.
        return with((json as JsonObject).get("ip").asString) {
            IpAddressRawV1(this)
        }
    }

    override fun serialize(
        v: IpAddressRawV1?,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null v still yields an object, because addProperty with a null value stores JSON null
        // under "ip".
        return JsonObject().also {
            it.addProperty("ip", v?.ip)
        }
    }
}
