package com.elnezo.cuebiqsdk.model.wrapper

/**
 * What the SDK tells of the device. Any field may be null.
 */
data class Device(
    val brand: String?,
    val googleAdvIDDisabled: Boolean?,
    val manufacturer: String?,
    val model: String?,
    val osv: Int?,
    val product: String?,
    val locale: String?,
    val screenSize: String?,
    val timezone: String?,
    val timezoneOffset: Int?,
    val carrierCode: String?,
    val carrierName: String?
) {
    /**
     * Builder for Device, in the same way as Auth's. Any field left unset stays null, each
     * with-method returns the builder for chaining, and a second call to the same method replaces
     * the earlier value.
     */
    class Builder {
        private var brand: String? = null
        private var googleAdvIDDisabled: Boolean? = null
        private var manufacturer: String? = null
        private var model: String? = null
        private var osv: Int? = null
        private var product: String? = null
        private var locale: String? = null
        private var screenSize: String? = null
        private var timezone: String? = null
        private var timezoneOffset: Int? = null
        private var carrierCode: String? = null
        private var carrierName: String? = null

        fun withBrand(value: String?) = apply { brand = value }
        fun withIsGoogleAdvIDDisabled(value: Boolean?) = apply { googleAdvIDDisabled = value }
        fun withManufacturer(value: String?) = apply { manufacturer = value }
        fun withModel(value: String?) = apply { model = value }
        fun withOsv(value: Int?) = apply { osv = value }
        fun withProduct(value: String?) = apply { product = value }
        fun withLocale(value: String?) = apply { locale = value }
        fun withScreenSize(value: String?) = apply { screenSize = value }
        fun withTimezone(value: String?) = apply { timezone = value }
        fun withTimezoneOffset(value: Int?) = apply { timezoneOffset = value }
        fun withCarrierCode(value: String?) = apply { carrierCode = value }
        fun withCarrierName(value: String?) = apply { carrierName = value }

        /**
         * The arguments are positional and follow the constructor's order. Moving a field in one
         * means moving it in the other as well, or values land in the wrong field.
         */
        fun build() = Device(
            brand, googleAdvIDDisabled, manufacturer, model, osv, product, locale, screenSize,
            timezone, timezoneOffset, carrierCode, carrierName
        )
    }
}
