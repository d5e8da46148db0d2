/*
 * Groups a list of GameInfoMetric results, serialized under the key gameMetrics, with the device,
 * SIM, carrier and location fields inherited from BaseMetric. Unlike the other metrics it is not a
 * Room entity and has no reset().
 */
package telephony.metrics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@SuppressWarnings("unused")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class GameMetric extends BaseMetric {
    @Expose
    @SerializedName("gameMetrics")
    public List<GameInfoMetric> games;
    public String cellInfoMetricsJSON;

    /**
     * Copies identity, SIM and location fields from another metric but sets its own measurement
     * time to the current Unix time in whole seconds as a string, so 12345678 ms becomes "12345";
     * fields not listed keep their current values.
     */
    public void copyFrom(BaseMetric obj) {
        this.mobileClientId = obj.mobileClientId;
        this.dateTimeOfMeasurement = String.valueOf(System.currentTimeMillis() / 1000L);
        this.simMNC = obj.simMNC;
        this.simMCC = obj.simMCC;
        this.latitude = obj.latitude;
        this.longitude = obj.longitude;
        this.gpsAccuracy = obj.gpsAccuracy;
        this.deviceBrand = obj.deviceBrand;
        this.deviceModel = obj.deviceModel;
        this.deviceVersion = obj.deviceVersion;
        this.carrierName = obj.carrierName;
        this.os = obj.os;
        this.osVersion = obj.osVersion;
        this.secondarySimMCC = obj.secondarySimMCC;
        this.secondarySimMNC = obj.secondarySimMNC;
        this.secondaryCarrierName = obj.secondaryCarrierName;
        this.numberOfSimSlots = obj.numberOfSimSlots;
        this.dataSimSlotNumber = obj.dataSimSlotNumber;
    }
}
