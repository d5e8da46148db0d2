/*
 * Lets Gson read and write sealed hierarchies as an object with a "subtype" string naming the
 * concrete class and a "body" holding that class's own JSON. Each companion factory fixes one
 * hierarchy's map from subtype string to subclass. Reading looks the string up in that map, while
 * writing takes it from the value's own subtype property. Those strings must therefore match the
 * map keys for a value to round-trip.
 */
package com.elnezo.cuebiqsdk.sdk2.models.serializer

import com.elnezo.cuebiqsdk.sdk2.models.consent.Coverage
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.CategoryRawV1
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.GAIDRawV1
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.LocationStatusRawV1
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.RegulationStatusRawV1
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.SyncGAIDRawV1
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import kotlin.reflect.KClass

/**
 * The constructor is private, so every instance comes from a factory below; keys are matched
 * exactly and case-sensitively against the incoming subtype.
 */
internal class SealedSerializer<T : JsonSerializable> private constructor(
    private val subtypeMap: Map<String, KClass<out T>>
) : JsonSerializer<T?>,
    JsonDeserializer<T?> {

    companion object {
        private const val bodyProperty = "body"
        private const val subtypeProperty = "subtype"

        @JvmStatic
        fun forCategoryRawV1(): SealedSerializer<CategoryRawV1> {
            return SealedSerializer(
                mapOf(
                    "location" to CategoryRawV1.Location::class,
                    "event" to CategoryRawV1.Event::class,
                    "both" to CategoryRawV1.Both::class
                )
            )
        }

        @JvmStatic
        fun forConsentCoverage(): SealedSerializer<Coverage> {
            return SealedSerializer(
                mapOf(
                    "closed" to Coverage.Closed::class,
                    "open" to Coverage.Open::class
                )
            )
        }

        @JvmStatic
        fun forGAIDRawV1(): SealedSerializer<GAIDRawV1> {
            return SealedSerializer(
                mapOf(
                    "available" to GAIDRawV1.Available::class,
                    "unavailable" to GAIDRawV1.Unavailable::class
                )
            )
        }

        @JvmStatic
        fun forLocationStatusRawV1(): SealedSerializer<LocationStatusRawV1> {
            return SealedSerializer(
                mapOf(
                    "known" to LocationStatusRawV1.Known::class,
                    "unknown" to LocationStatusRawV1.Unknown::class
                )
            )
        }

        @JvmStatic
        fun forRegulationStatusRawV1(): SealedSerializer<RegulationStatusRawV1> {
            return SealedSerializer(
                mapOf(
                    "answered" to RegulationStatusRawV1.Answered::class,
                    "neverAnswered" to RegulationStatusRawV1.NeverAnswered::class
                )
            )
        }

        /**
         * Four states; each key must equal the subtype reported by its class, or writing and
         * reading will disagree.
         */
        @JvmStatic
        fun forSyncGAIDRawV1(): SealedSerializer<SyncGAIDRawV1> {
            return SealedSerializer(
                mapOf(
                    "neverSent" to SyncGAIDRawV1.NeverSent::class,
                    "previousAndCurrentShouldBeSend" to SyncGAIDRawV1.PreviousAndCurrentShouldBeSend::class,
                    "currentShouldBeSend" to SyncGAIDRawV1.CurrentShouldBeSend::class,
                    "sent" to SyncGAIDRawV1.Sent::class
                )
            )
        }
    }

    /**
     * Fails with JsonParseException if the subtype key is missing, its value is not in the map, or
     * context is null. For example, {"subtype":"open","body":{...}} read with the coverage map
     * deserializes the body as Coverage.Open.
     */
    private fun <T> deserializez(
        element: JsonElement?,
        context: JsonDeserializationContext?,
        map: Map<String, KClass<*>>
    ): T {
        val jsonObject = element as JsonObject
        val subtypeString = jsonObject.get(subtypeProperty)?.asString
            ?: throw JsonParseException("No subtype key found")
        val type = map[subtypeString]
            ?: throw JsonParseException("No type found for key: $subtypeString")
        val ctx = context
            ?: throw JsonParseException("No context found")
        // The body is not checked here: a missing body yields null, which goes to the context
        // unchanged.
        val bodyObject = jsonObject.get(bodyProperty)

        // The cast is unchecked; the result is whatever class the map picked, which for subtypeMap
        // is a subclass of T.
        @Suppress("UNCHECKED_CAST")
        return ctx.deserialize(bodyObject, type.java) as T
    }

    private fun <T> serializez(
        value: T,
        context: JsonSerializationContext?,
        subtype: String?
    ): JsonElement {
        val jsonObject = JsonObject()
        // A null subtype is stored as JSON null under "subtype".
        jsonObject.addProperty(subtypeProperty, subtype)

        context?.let {
            // Gson's context serializes by the value's runtime class, so the body holds the
            // subclass's fields; with no context the call throws instead.
            jsonObject.add(bodyProperty, it.serialize(value))
        } ?: throw JsonParseException("No context found")

        return jsonObject
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): T {
        return deserializez(json, context, subtypeMap)
    }

    override fun serialize(
        serializable: T?,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // Null input still produces an object, with a null subtype and the context's form of null
        // as its body.
        return serializez(serializable, context, serializable?.subtype)
    }
}
