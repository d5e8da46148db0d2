package telephony.metrics;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.obrazo.sdk.database.AppDatabase;
import com.obrazo.sdk.database.dao.GameInfoMetricDAO;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import util.log.Logger;

@SuppressWarnings("unused")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class GameInfoMetric extends BaseMetric implements Cloneable {
    @Expose
    @SerializedName("serverName")
    public String serverName;
    @Expose
    @SerializedName("gameName")
    public String gameName;
    @Expose
    @SerializedName("serverUrl")
    public String serverUrl;
    /**
     * Boxed counters start at 0 so that reset() and markOffline(), which unbox them in their
     * comparisons, have a value on a freshly built object.
     */
    @Expose
    @SerializedName("latency")
    public Float latency = 0.0f;
    @Expose
    @SerializedName("pingsCount")
    public Float pingsCount = 0.0f;
    @Expose
    @SerializedName("failedMeasurementsCount")
    public Float failedMeasurementsCount = 0.0f;
    @Expose
    @SerializedName("jitter")
    public Float jitter = 0.0f;
    public boolean isSent = false;
    public boolean isOffline = false;
    // Row id of the stored copy (0 before the first insert).
    @PrimaryKey(autoGenerate = true)
    public long metricId;

    public GameInfoMetric() {
    }

    @Ignore
    public GameInfoMetric(String gameName, String serverUrl, String serverName,
                          Float latency, Float pingsCount, Float failedMeasurementsCount) {
        this.gameName = gameName;
        this.serverName = serverName;
        this.serverUrl = serverUrl;
        this.latency = latency;
        this.pingsCount = pingsCount;
        this.failedMeasurementsCount = failedMeasurementsCount;
        this.isSending = false;
    }

    @Override
    public void reset() {
        if (serverUrl != null && gameName != null && latency > 0 && pingsCount > 0) {

            GameInfoMetricDAO dao = AppDatabase.getInstance().gameInfoMetricDAO();
            // The delete before the insert means a saved game and server pair replaces whatever
            // the DAO matches on those two values.
            dao.delete(gameName, serverUrl);
            dao.insert(this);
        }
    }

    /**
     * Copies metricId and isSent along with the measurements, but not jitter or isOffline, which
     * keep the target's values.
     */
    public GameInfoMetric copyTo(GameInfoMetric obj) {
        obj.serverName = serverName;
        obj.gameName = gameName;
        obj.serverUrl = serverUrl;
        obj.latency = latency;
        obj.pingsCount = pingsCount;
        obj.failedMeasurementsCount = failedMeasurementsCount;
        obj.isSent = isSent;
        obj.metricId = metricId;
        return obj;
    }

    public GameInfoMetric setSent(boolean isSent) {
        this.isSent = isSent;
        return this;
    }

    /**
     * Unlike copyTo, this gives a new object whose metricId is 0 and isSent is false; jitter is
     * copied separately because the constructor has no parameter for it.
     */
    public GameInfoMetric copy() {
        GameInfoMetric newGameInfo = new GameInfoMetric(gameName, serverUrl, serverName, latency, pingsCount, failedMeasurementsCount);
        newGameInfo.jitter = jitter;
        return newGameInfo;
    }

    public void updateJitter(int packetPing,int lastPacketPing){
        Logger.log("GET PING PING " + packetPing);
        Logger.log("GET PING LAST " + lastPacketPing);
        // A ping of 0 or of 999 and above leaves jitter unchanged, only turning a null jitter into
        // 0.
        if(lastPacketPing != 0 && packetPing != 0 && packetPing < 999){
            float jitterNewPing = Math.abs(packetPing - lastPacketPing);

            // running average over all pings, rounded to two decimals
            if(jitter != null && jitter != 0){
                // The old average is weighted by pingsCount, which this method never increments.
                // For example, jitter 4, pingsCount 3, pings 50 and 40 give (10 + 4×3) / 4 = 5.5.
                float jitterLong = jitterNewPing+ this.jitter*pingsCount;
                float jitterCompute = (float)jitterLong/(pingsCount+1);
                jitterNewPing =  Math.round((double) jitterCompute*100)/100f;
            }
            this.jitter = jitterNewPing;
        }
        else if(this.jitter == null){
            this.jitter = 0f;
        }
        Logger.log("GET PING JITTER " + this.jitter);
    }


    public void markOffline() {
        if (latency > 0 && pingsCount > 0) {
            isOffline = true;

            // Setting the id to 0 lets Room generate a new one, so the offline copy is stored as
            // an additional row rather than over the existing one.
            metricId = 0;
            GameInfoMetricDAO dao = AppDatabase.getInstance().gameInfoMetricDAO();

            dao.insert(this);
        }
    }

}
