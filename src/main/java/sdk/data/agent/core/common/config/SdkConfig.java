package sdk.data.agent.core.common.config;

import com.raltatia.datacollection.configurations.ConfigurationManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's configuration. No configuration server is known, so every value is the default set
 * here; ConfigurationManager holds the one instance in use.
 */
public class SdkConfig extends app.config.AppConfig {
    /** Period of the core routine, ms (60000 or more runs on an alarm). */
    public long coreInterval = 3600000L;
    /** Delay before the first core measurement, ms. */
    public long coreStartDelay = 60000L;
    public long minSendDelay = 3600000L;
    public long maxSendDelay = 86400000L;
    public boolean jobScheduler = true;
    public boolean coreEnabled = true;
    public boolean speedCellEnabled = false;
    public boolean speedWifiEnabled = false;
    public String cohortId = "";
    public int reportConfigId = 0;
    public int configRevision = 0;
    public String configHash = "";

    /** Whether short periods and sends run as jobs (true) or on timers and alarms. */
    public static boolean useJobScheduler() {
        return ConfigurationManager.getInstance().config.jobScheduler;
    }

    // Active tests
    /** With it, the public IP's network type is not read from telephony. */
    public boolean appNetworkTypeForScreenOff = false;
    /** URL that answers the caller's public IP; none by default, so it is not asked. */
    public String addrCheckIp;
    /** The reflection test's settings (reflector host, port, probes), JSON; "{}" when none. */
    public String reflectionConfig = "{}";
    /** The video test's media; none by default, so no video is played. */
    public String videoUrl;
    /** The video player's buffers, ms: minimum, maximum, to start, to restart after a stall. */
    public int firstChunkSize = 50000;
    public int secondChunkSize = 50000;
    public int thirdChunkSize = 2500;
    public int fourthChunkSize = 5000;

    public int getFirstChunkSize() {
        return firstChunkSize;
    }

    public int getSecondChunkSize() {
        return secondChunkSize;
    }

    public int getThirdChunkSize() {
        return thirdChunkSize;
    }

    public int getFourthChunkSize() {
        return fourthChunkSize;
    }

    public boolean useAppNetworkTypeForScreenOff() {
        return appNetworkTypeForScreenOff;
    }

    public String getAddrCheckIp() {
        return addrCheckIp;
    }

    /** Unreadable JSON counts as none. */
    public JSONObject getReflectionConfig() {
        try {
            return new JSONObject(reflectionConfig);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
    /**
     * The speed test's settings (servers, sizes, time limits; see DownloadConfig), JSON; "{}" when
     * none, so no server is measured.
     */
    public String speedConfig = "{}";
    /** How the upload body is sent: 1 in chunks of cloudfrontChunkSize bytes, else fixed length. */
    public int cloudfrontChunkingMethod = 0;
    public int cloudfrontChunkSize = 0;
    /** Whether the speed test's service-state monitor adds the SIM and network probes. */
    public boolean monitorFirstOption = false;
    /** The field the service-state probes read the 5G (NR) state from. */
    public String monitorSecondOption = "nrState";

    /** Unreadable JSON counts as none. */
    public JSONObject getSpeedConfig() {
        try {
            return new JSONObject(speedConfig);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public int getCloudfrontChunkingMethod() {
        return cloudfrontChunkingMethod;
    }

    public int getCloudfrontChunkSize() {
        return cloudfrontChunkSize;
    }

    public boolean getMonitorFirstOption() {
        return monitorFirstOption;
    }

    public String getMonitorSecondOption() {
        return monitorSecondOption;
    }
    // end active tests

    // Telephony measurements
    /**
     * How the cell readers refresh the cell info from API 29: 0 the cached list only, 1 a fresh
     * update delivered on their own executor, 2 on the SDK's executor.
     */
    public int cellInfoUpdaterMethod = 1;

    public int getCellInfoUpdaterMethod() {
        return cellInfoUpdaterMethod;
    }

    /** Whether the 5G measurement also reads the service state's text fields (and runs on API 28). */
    public boolean api28Supported = false;
    /** The operator whose service state the 5G fields read; none means any. */
    public String operatorName;

    public boolean isApi28Supported() {
        return api28Supported;
    }

    public String getOperatorName() {
        return operatorName;
    }
    // end telephony measurements

    // Daily report
    /** Whether the daily report's day starts at the device's random offset (SendingScheduler). */
    public boolean randomOffsetEnabled = true;
    /** 2: the daily report goes once its delay is over; others wait for Wi-Fi and power up to 16 h more. */
    public int sendMode = 0;

    public boolean isRandomOffsetEnabled() {
        return randomOffsetEnabled;
    }

    public int getSendMode() {
        return sendMode;
    }
    // end daily report

    public long getCoreInterval() {
        return coreInterval;
    }

    public long getCoreStartDelay() {
        return coreStartDelay;
    }

    public long getMinSendDelay() {
        return minSendDelay;
    }

    public long getMaxSendDelay() {
        return maxSendDelay;
    }

    public boolean isCoreEnabled() {
        return coreEnabled;
    }

    public boolean isSpeedCellEnabled() {
        return speedCellEnabled;
    }

    public boolean isSpeedWifiEnabled() {
        return speedWifiEnabled;
    }

    public String getCohortId() {
        return cohortId;
    }

    public int getReportConfigId() {
        return reportConfigId;
    }

    public int getConfigRevision() {
        return configRevision;
    }

    public String getConfigHash() {
        return configHash;
    }
}
