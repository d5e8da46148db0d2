/*
 * Defines one telephony measurement record that Room stores as a table row and Gson turns into
 * JSON. Lombok builds getters, setters that return this for chaining, equals, hashCode and
 * toString from every field, including id and isSending. Fields marked Setter NONE get only a
 * getter, but being public they can still be assigned directly. When Gson is built to require
 * Expose, only annotated fields reach the JSON, so id and isSending stay on the device.
 * formatReadableDate fills readableDate from an epoch time in milliseconds.
 */
package telephony.metrics;

import android.text.format.DateFormat;

import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Locale;

import lombok.AccessLevel;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * The no-argument constructor leaves every number at 0, every boolean at false and every object
 * field at null. Because id starts at 0, Room's autoGenerate treats it as unset and assigns a
 * fresh key on insert.
 */
@NoArgsConstructor
@Data
@Accessors(chain = true)
public class BaseMetric {
    // not serialized
    @Setter(AccessLevel.NONE)
    @PrimaryKey(autoGenerate = true)
    public long id;

    @Expose
    @SerializedName("mobileClientId")
    public String mobileClientId;

    @Expose
    @SerializedName("advertisingId")
    public String advertisingId;

    /**
     * No setter is generated, so a chain such as setClientIp(..).setCellId(..) cannot include this
     * field; it has to be assigned directly.
     */
    @Expose
    @SerializedName("measurementSequenceId")
    @Setter(AccessLevel.NONE)
    public String measurementSequenceId;

    @Expose
    @SerializedName("clientIp")
    public String clientIp;

    @Expose
    @SerializedName("dateTimeOfMeasurement")
    public String dateTimeOfMeasurement;

    @Expose
    @SerializedName("stateDuringMeasurement")
    public int stateDuringMeasurement;

    @Expose
    @SerializedName("accessTechnology")
    public String accessTechnology;

    @Expose
    @SerializedName("accessTypeRaw")
    public String accessTypeRaw;

    @Expose
    @SerializedName("signalStrength")
    public int signalStrength;

    @Expose
    @SerializedName("interference")
    @Setter(AccessLevel.NONE)
    public int interference;

    @Expose
    @SerializedName("simMCC")
    public String simMCC;

    @Expose
    @SerializedName("simMNC")
    public String simMNC;

    /**
     * The JSON key simMCC2 differs from the field name. Renaming the Java field leaves the JSON
     * unchanged, while editing the SerializedName value changes what the receiver sees.
     */
    @Expose
    @SerializedName("simMCC2")
    public String secondarySimMCC;

    @Expose
    @SerializedName("simMNC2")
    public String secondarySimMNC;

    /**
     * The key is simSlots, not the field name; the same holds for dataSlotNumber below.
     */
    @Expose
    @SerializedName("simSlots")
    public int numberOfSimSlots;

    @Expose
    @SerializedName("dataSlotNumber")
    public int dataSimSlotNumber;

    @Expose
    @SerializedName("networkMCC")
    public String networkMCC;

    @Expose
    @SerializedName("networkMNC")
    public String networkMNC;

    /**
     * Primitive doubles are always written, so a location that was never set is sent as 0.0 rather
     * than left out.
     */
    @Expose
    @SerializedName("latitude")
    public double latitude;

    @Expose
    @SerializedName("longitude")
    public double longitude;

    @Expose
    @SerializedName("gpsAccuracy")
    public double gpsAccuracy;

    @Expose
    @SerializedName("cellId")
    public String cellId;

    @Expose
    @SerializedName("lacId")
    public String lacId;

    @Expose
    @SerializedName("deviceBrand")
    public String deviceBrand;

    @Expose
    @SerializedName("deviceModel")
    public String deviceModel;

    @Expose
    @SerializedName("deviceVersion")
    public String deviceVersion;

    @Expose
    @SerializedName("sdkVersionNumber")
    public String sdkVersionNumber;

    @Expose
    @SerializedName("carrierName")
    public String carrierName;

    /**
     * The key carrierName2 pairs with simMCC2 and simMNC2 for the second SIM.
     */
    @Expose
    @SerializedName("carrierName2")
    public String secondaryCarrierName;

    @Expose
    @SerializedName("networkOperatorName")
    public String networkOperatorName;

    @Expose
    @SerializedName("os")
    public String os;

    @Expose
    @SerializedName("osVersion")
    public String osVersion;

    /**
     * Filled by formatReadableDate rather than by a setter. It stays null until that method runs.
     */
    @Expose
    @SerializedName("readableDate")
    @Setter(AccessLevel.NONE)
    public String readableDate;

    /**
     * Boxed so that null stays distinct from 0. Under Gson's default settings a null key is
     * dropped from the JSON rather than written. This applies to every Integer, Boolean and Float
     * field below.
     */
    @Expose
    @SerializedName("physicalCellId")
    @Setter(AccessLevel.NONE)
    public Integer physicalCellId;

    @Expose
    @SerializedName("absoluteRfChannelNumber")
    @Setter(AccessLevel.NONE)
    public Integer absoluteRfChannelNumber;

    @Expose
    @SerializedName("channelQualityIndicator")
    @Setter(AccessLevel.NONE)
    public Integer channelQualityIndicator;

    @Expose
    @SerializedName("referenceSignalSignalToNoiseRatio")
    @Setter(AccessLevel.NONE)
    public Integer referenceSignalSignalToNoiseRatio;

    @Expose
    @SerializedName("referenceSignalReceivedPower")
    @Setter(AccessLevel.NONE)
    public Integer referenceSignalReceivedPower;

    @Expose
    @SerializedName("referenceSignalReceivedQuality")
    @Setter(AccessLevel.NONE)
    public Integer referenceSignalReceivedQuality;

    @Expose
    @SerializedName("csiReferenceSignalReceivedPower")
    @Setter(AccessLevel.NONE)
    public Integer csiReferenceSignalReceivedPower;

    @Expose
    @SerializedName("csiReferenceSignalToNoiseAndInterferenceRatio")
    @Setter(AccessLevel.NONE)
    public Integer csiReferenceSignalToNoiseAndInterferenceRatio;

    @Expose
    @SerializedName("csiReferenceSignalReceivedQuality")
    @Setter(AccessLevel.NONE)
    public Integer csiReferenceSignalReceivedQuality;

    @Expose
    @SerializedName("ssReferenceSignalReceivedPower")
    @Setter(AccessLevel.NONE)
    public Integer ssReferenceSignalReceivedPower;

    @Expose
    @SerializedName("ssReferenceSignalReceivedQuality")
    @Setter(AccessLevel.NONE)
    public Integer ssReferenceSignalReceivedQuality;

    @Expose
    @SerializedName("ssReferenceSignalToNoiseAndInterferenceRatio")
    @Setter(AccessLevel.NONE)
    public Integer ssReferenceSignalToNoiseAndInterferenceRatio;

    @Expose
    @SerializedName("timingAdvance")
    @Setter(AccessLevel.NONE)
    public Integer timingAdvance;

    @Expose
    @SerializedName("signalStrengthAsu")
    @Setter(AccessLevel.NONE)
    public Integer signalStrengthAsu;

    @Expose
    @SerializedName("dbm")
    @Setter(AccessLevel.NONE)
    public Integer dbm;

    @Expose
    @SerializedName("debugString")
    @Setter(AccessLevel.NONE)
    public String debugString;

    /**
     * Boolean rather than boolean, so an unset value is null instead of false.
     */
    @Expose
    @SerializedName("isDcNrRestricted")
    @Setter(AccessLevel.NONE)
    public Boolean isDcNrRestricted;

    @Expose
    @SerializedName("isNrAvailable")
    @Setter(AccessLevel.NONE)
    public Boolean isNrAvailable;

    @Expose
    @SerializedName("isEnDcAvailable")
    @Setter(AccessLevel.NONE)
    public Boolean isEnDcAvailable;

    @Expose
    @SerializedName("nrState")
    @Setter(AccessLevel.NONE)
    public String nrState;

    @Expose
    @SerializedName("nrFrequencyRange")
    @Setter(AccessLevel.NONE)
    public Integer nrFrequencyRange;

    @Expose
    @SerializedName("isUsingCarrierAggregation")
    @Setter(AccessLevel.NONE)
    public Boolean isUsingCarrierAggregation;

    @Expose
    @SerializedName("vopsSupport")
    @Setter(AccessLevel.NONE)
    public Integer vopsSupport;

    @Expose
    @SerializedName("cellBandwidths")
    @Setter(AccessLevel.NONE)
    public String cellBandwidths;

    @Expose
    @SerializedName("additionalPlmns")
    @Setter(AccessLevel.NONE)
    public String additionalPlmns;

    /**
     * Unlike the boxed speed fields after it, altitude is primitive and is sent as 0.0 when never
     * set.
     */
    @Expose
    @SerializedName("altitude")
    public double altitude;

    @Expose
    @SerializedName("locationSpeed")
    public Float locationSpeed;

    @Expose
    @SerializedName("locationSpeedAccuracy")
    public Float locationSpeedAccuracy;

    @Expose
    @SerializedName("locationAge")
    public int locationAge;

    @Expose
    @SerializedName("overrideNetworkType")
    @Setter(AccessLevel.NONE)
    public Integer overrideNetworkType;

    // not serialized
    public boolean isSending;

    /**
     * The body is empty, so calling reset on a BaseMetric leaves every field unchanged.
     */
    public void reset() {

    }

    /**
     * Converts time, in epoch milliseconds, to local wall-clock text and stores it in
     * readableDate.
     */
    public void formatReadableDate(long time) {
        // Calendar.getInstance uses the device's default time zone, so the same time gives
        // different text on devices in different zones.
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(time);

        // HH is the 24-hour clock. For example, time 0 in a UTC zone gives 01-01-1970 00:00:00,
        // and 1500 ms later it gives 01-01-1970 00:00:01, because milliseconds are cut off.
        this.readableDate = DateFormat.format("dd-MM-yyyy HH:mm:ss", cal).toString();
    }


}
