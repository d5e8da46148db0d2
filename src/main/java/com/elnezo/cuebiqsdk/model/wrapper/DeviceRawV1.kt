/*
 * A flat data record that mirrors Device's twelve fields. toModel converts it to a Device through
 * Device.Builder, and fromModel converts back. Every field is nullable with a null default, so a
 * partial record still constructs. The ad-ID flag is the one name that differs: the record's
 * isGoogleAdvIDDisabled maps to Device.googleAdvIDDisabled and is set through
 * withIsGoogleAdvIDDisabled.
 */
package com.elnezo.cuebiqsdk.model.wrapper

data class DeviceRawV1(

        val brand: String? = null,
        val isGoogleAdvIDDisabled: Boolean? = null,
        val manufacturer: String? = null,
        val model: String? = null,
        val osv: Int? = null,
        val product: String? = null,
        val locale: String? = null,
        val screenSize: String? = null,
        val timezone: String? = null,
        val timezoneOffset: Int? = null,
        val carrierCode: String? = null,
        val carrierName: String? = null

) {
    /**
     * Every field is passed on, null or not. A field added to the record must also be added here
     * and in fromModel, or it will be lost in a round trip.
     */
    fun toModel(): Device {
        return Device.Builder()
                .withBrand(brand)
                .withIsGoogleAdvIDDisabled(isGoogleAdvIDDisabled)
                .withManufacturer(manufacturer)
                .withModel(model)
                .withOsv(osv)
                .withProduct(product)
                .withLocale(locale)
                .withScreenSize(screenSize)
                .withTimezone(timezone)
                .withTimezoneOffset(timezoneOffset)
                .withCarrierCode(carrierCode)
                .withCarrierName(carrierName)
                .build()
    }

    companion object {
        /**
         * osv and timezoneOffset are copied as numbers, and every other field except the ad-ID
         * flag is copied as text.
         */
        fun fromModel(device: Device): DeviceRawV1 {
            return DeviceRawV1(
                    brand = device.brand,
                    isGoogleAdvIDDisabled = device.googleAdvIDDisabled,
                    manufacturer = device.manufacturer,
                    model = device.model,
                    osv = device.osv,
                    product = device.product,
                    locale = device.locale,
                    screenSize = device.screenSize,
                    timezone = device.timezone,
                    timezoneOffset = device.timezoneOffset,
                    carrierCode = device.carrierCode,
                    carrierName = device.carrierName
            )
        }
    }
}
