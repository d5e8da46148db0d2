/*
 * Holds one set of measurement and reporting configuration, both as a row in a Room table and as a
 * JSON object mapped by Gson, whose keys are the @SerializedName values. Most numeric getters turn
 * a missing value into 0, and several Boolean getters turn it into false or true, so callers see
 * defaults instead of null. The other getters return the raw field, which may be null. The nested
 * connection test settings are not stored by Room: their getter returns the object parsed from
 * JSON, or else builds one from six locally set flat fields and keeps it. A few setters return
 * this so calls can be chained, and toString reads every value through the getters.
 */
package app.settings;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity
public class Settings2 implements Serializable {

    /**
     * With autoGenerate, Room assigns a new key on insert when this is 0, which is the default for
     * a fresh instance. A 0 from getId therefore means no key has been assigned yet.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    @Expose
    @SerializedName("mobileClientId")
    public String mobileClientId;

    /** Connection Measurements */

    @Expose
    @SerializedName("connectionMeasurements")
    public Boolean connectionMeasurements;

    @Expose
    @SerializedName("connectionTestSettings")
    @Ignore
    private ConnectionTestSettings connectionTestSettings;

    /** Individual Measurements */

    @Expose
    @SerializedName("connectionMeasurementPeriodicity")
    public Integer connectionMeasurementPeriodicity;

    @Expose
    @SerializedName("connectionMeasurementFrequency")
    public Integer connectionMeasurementFrequency;

    /**
     * This is an Integer, unlike the Boolean toggles next to it. getOnScreenMeasurement reports 0
     * when it is null.
     */
    @Expose
    @SerializedName("onScreenMeasurement")
    public Integer onScreenMeasurement;
    @Expose
    @SerializedName("voiceCallsMeasurement")
    public Boolean voiceCallsMeasurement;
    @Expose
    @SerializedName("videoBackgroundMeasurement")
    public Boolean videoBackgroundMeasurement;
    @Expose
    @SerializedName("videoActiveMeasurement")
    public Boolean videoActiveMeasurement;
    @Expose
    @SerializedName("videoBackgroundPeriodicityMeasurement")
    public Integer videoBackgroundPeriodicityMeasurement;
    @Expose
    @SerializedName("videoForegroundPeriodicityMeasurement")
    public Integer videoForegroundPeriodicityMeasurement;
    @Expose
    @SerializedName("videoBufferingThreshold")
    public Integer videoBufferingThreshold;
    @Expose
    @SerializedName("videoUrl")
    public String videoUrl;
    @Expose
    @SerializedName("videoProvider")
    public String videoProvider;
    @Expose
    @SerializedName("videoTimeoutTimer")
    public Integer videoTimeoutTimer;

    public Integer connectionTestVideoTimeout;
    public Integer connectionTestVideoScore;
    public String connectionTestVideoUrl;

    @Expose
    @SerializedName("isPageLoadMeasurement")
    public Boolean isPageLoadMeasurement;
    @Expose
    @SerializedName("pageLoadBackgroundMeasurement")
    public Boolean pageLoadBackgroundMeasurement;
    @Expose
    @SerializedName("pageLoadUrl")
    public String pageLoadUrl;
    @Expose
    @SerializedName("pageLoadTimeoutTimer")
    public Integer pageLoadTimeoutTimer;
    @Expose
    @SerializedName("pageLoadPeriodicityMeasurement")
    public Integer pageLoadPeriodicityMeasurement;
    @Expose
    @SerializedName("pageLoadForegroundPeriodicityMeasurement")
    public Integer pageLoadForegroundPeriodicityMeasurement;

    /**
     * These fields are handled like the video connection test fields above: outside the JSON
     * mapping, kept by Room, and copied into the page-load part of the built connection test
     * settings. Only the URL has a setter here, so the timeout and score are assigned directly
     * through the public fields.
     */
    public String connectionTestPageLoadUrl;
    public Integer connectionTestPageLoadTimeout;
    public Integer connectionTestPageLoadScore;

    @Expose
    @SerializedName("fileName")
    public String fileName;
    @Expose
    @SerializedName("fileMeasurement")
    public Boolean fileMeasurement;
    @Expose
    @SerializedName("fileTransferBackgroundMeasurement")
    public Boolean fileTransferBackgroundMeasurement;
    @Expose
    @SerializedName("fileTransferPeriodicityTimer")
    public Integer fileTransferPeriodicityTimer;
    @Expose
    @SerializedName("fileTransferForegroundPeriodicityTimer")
    public Integer fileTransferForegroundPeriodicityTimer;

    @Expose
    @SerializedName("fileTransferTimeoutTimer")
    public Integer fileTransferTimeoutTimer;
    @Expose
    @SerializedName("fileServerList")
    public String fileServerList;



    @Expose
    @SerializedName("cdnFileMeasurements")
    public Boolean cdnFileMeasurements;
    @Expose
    @SerializedName("cdnBackgroundMeasurement")
    public Boolean cdnBackgroundMeasurement;
    @Expose
    @SerializedName("cdnFileDownloadPeriodicity")
    public Integer cdnFileDownloadPeriodicity;
    @Expose
    @SerializedName("cdnFileDownloadForegroundPeriodicity")
    public Integer cdnFileDownloadForegroundPeriodicity;
    @Expose
    @SerializedName("cdnFileDownloadTimeout")
    public Integer cdnFileDownloadTimeout;

    @Expose
    @SerializedName("cdnFileUrl")
    public String cdnFileUrl;
    @Expose
    @SerializedName("timeInBetweenMeasurements")
    public Integer timeInBetweenMeasurements;
    @Expose
    @SerializedName("dataUsage")
    public Boolean dataUsage;
    @Expose
    @SerializedName("dataUsageBackgroundMeasurement")
    public Boolean dataUsageBackgroundMeasurement;
    @Expose
    @SerializedName("dataUsagePeriodicity")
    public Integer dataUsagePeriodicity;
    @Expose
    @SerializedName("dataUsageForegroundPeriodicity")
    public Integer dataUsageForegroundPeriodicity;



    @Expose
    @SerializedName("foregroundPeriodicity")
    public Integer foregroundPeriodicity;
    @Expose
    @SerializedName("coverageMeasurements")
    public Boolean coverageMeasurements;
    @Expose
    @SerializedName("backgroundCoverageMeasurement")
    public Boolean backgroundCoverageMeasurement;
    @Expose
    @SerializedName("coveragePeriodicity")
    public Integer coveragePeriodicity;
    @Expose
    @SerializedName("coverageForegroundPeriodicity")
    public Integer coverageForegroundPeriodicity;
    /**
     * foregroundSamplingInterval and backgroundSamplingInterval have getters with no null default,
     * unlike most Integer fields here. A key missing from the JSON therefore reaches the caller as
     * null, and unboxing it to int throws NullPointerException.
     */
    @Expose
    @SerializedName("foregroundSamplingInterval")
    public Integer foregroundSamplingInterval;
    @Expose
    @SerializedName("backgroundSamplingInterval")
    public Integer backgroundSamplingInterval;
    /**
     * Its getter returns the value unchanged, null included, and toString prints it under the
     * label foregroundCoverageTimeout.
     */
    @Expose
    @SerializedName("foregroundCellInfoTimeout") //How long to measure CellInfo
    public Integer foregroundCellInfoTimeout;
    @Expose
    @SerializedName("backgroundCellInfoTimeout") //How long to measure CellInfo
    public Integer backgroundCellInfoTimeout;
    @Expose
    @SerializedName("reportingPeriodicity")
    public Integer reportingPeriodicity;

    @Expose
    @SerializedName("gameCacheRefresh")
    public Integer gameCacheRefresh;
    /**
     * getGamePingsPerServer returns this field raw, while the neighbouring game Integer getters
     * substitute 0. Callers must handle null here.
     */
    @Expose
    @SerializedName("gamePingsPerServer")
    public Integer gamePingsPerServer;
    @Expose
    @SerializedName("gameServersCache")
    public Integer gameServersCache;
    /**
     * Like gamePingsPerServer, this value has no null default in its getter. An absent key reads
     * as null, not 0.
     */
    @Expose
    @SerializedName("gameTimeoutTimer")
    public Integer gameTimeoutTimer;
    @Expose
    @SerializedName("backgroundGamePeriodicity")
    public Integer backgroundGamePeriodicity;
    @Expose
    @SerializedName("backgroundGameReportingPeriodicity")
    public Integer backgroundGameReportingPeriodicity;
    @Expose
    @SerializedName("foregroundGameMeasurement")
    public Boolean foregroundGameMeasurement;
    @Expose
    @SerializedName("backgroundGameMeasurement")
    public Boolean backgroundGameMeasurement;
    @Expose
    @SerializedName("foregroundGamePeriodicity")
    public Integer foregroundGamePeriodicity;
    /**
     * getWifiMeasurementsEnabled reports true when this is null, so the toggle counts as on unless
     * false was set explicitly. backgroundLocationEnabled, just below, defaults the other way, to
     * false.
     */
    @Expose
    @SerializedName("wifiMeasurementsEnabled")
    public Boolean wifiMeasurementsEnabled;
    @Expose
    @SerializedName("backgroundLocationEnabled")
    public Boolean backgroundLocationEnabled;
    /**
     * noLocationMeasurementEnabled and audioManagerEnabled also default to true when absent.
     * cellInfoUpdateEnabled and foregroundListenerEnabled default to false.
     */
    @Expose
    @SerializedName("noLocationMeasurementEnabled")
    public Boolean noLocationMeasurementEnabled;
    @Expose
    @SerializedName("audioManagerEnabled")
    public Boolean audioManagerEnabled;
    @Expose
    @SerializedName("cellInfoUpdateEnabled")
    public Boolean cellInfoUpdateEnabled;
    @Expose
    @SerializedName("foregroundListenerEnabled")
    public Boolean foregroundListenerEnabled;

    /**
     * All eight wifi* Integer fields read as 0 through their getters when null. None of them
     * appears in the toString output.
     */
    @Expose
    @SerializedName("wifiFileTransferForegroundPeriodicity")
    public Integer wifiFileTransferForegroundPeriodicity;
    @Expose
    @SerializedName("wifiPageLoadForegroundPeriodicity")
    public Integer wifiPageLoadForegroundPeriodicity;
    @Expose
    @SerializedName("wifiVideoForegroundPeriodicity")
    public Integer wifiVideoForegroundPeriodicity;
    @Expose
    @SerializedName("wifiCdnFileDownloadForegroundPeriodicity")
    public Integer wifiCdnFileDownloadForegroundPeriodicity;
    @Expose
    @SerializedName("wifiCoverageForegroundPeriodicity")
    public Integer wifiCoverageForegroundPeriodicity;
    @Expose
    @SerializedName("wifiDataUsageForegroundPeriodicity")
    public Integer wifiDataUsageForegroundPeriodicity;
    @Expose
    @SerializedName("wifiGameForegroundPeriodicity")
    public Integer wifiGameForegroundPeriodicity;
    @Expose
    @SerializedName("wifiForegroundTimer")
    public Integer wifiForegroundTimer;


    @Expose
    @SerializedName("serverIdFileLoad")
    public String serverIdFileLoad;

    @Expose
    @SerializedName("videoTimeoutFactor")

    public Integer videoTimeoutFactor;

    @Expose
    @SerializedName("settingsUrl")
    public String settingsUrl;

    @Expose
    @SerializedName("reportingUrl")
    public String reportingUrl;

    /**
     * ---------------------------------------------------------------------------------
     * <p>
     * GETTERS/SETTERS
     * <p>
     * ----------------------------------------------------------------------------------
     **/

    public long getId() {
        return id;
    }

    public String getMobileClientId() {
        return mobileClientId;
    }

    /**
     * This returns the raw Boolean, as do the getters for most on/off flags in this class. A null
     * result means the value was never set, and unboxing it to boolean throws
     * NullPointerException.
     */
    public Boolean getConnectionMeasurements() {
        return connectionMeasurements;
    }

    /**
     * The method returns the parsed nested object if one exists. Otherwise it builds one from the
     * six connectionTest* fields, stores it in the field and returns it, so every later call,
     * including the one inside toString, gets that same instance. Because the values are copied
     * only once, assigning a connectionTest* field after the first call does not reach the object
     * already built. An instance freshly loaded from Room starts with the field null and picks up
     * the stored values.
     */
    public ConnectionTestSettings getConnectionTestSettings() {

        // When the JSON supplied connectionTestSettings, this branch returns it and the six flat
        // fields are not consulted, even if they hold values.
        if (connectionTestSettings != null) {
            return connectionTestSettings;
        } else {
            // Not sent by the server: build it from the locally set connection test values
            connectionTestSettings = new ConnectionTestSettings();

            // Null flat fields pass through as null here. No 0 default is applied, unlike in the
            // numeric getters of this class.
            connectionTestSettings.setVideoUrl(connectionTestVideoUrl);
            connectionTestSettings.setVideoTimeout(connectionTestVideoTimeout);
            connectionTestSettings.setVideoScore(connectionTestVideoScore);
            connectionTestSettings.setPageLoadUrl(connectionTestPageLoadUrl);
            connectionTestSettings.setPageLoadTimeout(connectionTestPageLoadTimeout);
            connectionTestSettings.setPageLoadScore(connectionTestPageLoadScore);


            // The field is now non-null, so every later call takes the first branch and returns
            // this same object.
            return connectionTestSettings;
        }
    }

    public Integer getConnectionMeasurementPeriodicity() {
        // Null becomes 0, the pattern most Integer getters below repeat. A value missing from the
        // JSON, or stored as NULL, reads as 0, so through the getter a missing
        // connectionMeasurementPeriodicity cannot be told apart from an explicit 0.
        return  connectionMeasurementPeriodicity == null ? 0 : connectionMeasurementPeriodicity;
    }

    public Integer getConnectionMeasurementFrequency() {
        return connectionMeasurementFrequency == null? 0 : connectionMeasurementFrequency;
    }

    public Integer getOnScreenMeasurement() {
        return onScreenMeasurement == null? 0 : onScreenMeasurement;
    }

    public Integer getVideoBackgroundPeriodicityMeasurement() {
        return videoBackgroundPeriodicityMeasurement == null ? 0 : videoBackgroundPeriodicityMeasurement;
    }

    public Integer getVideoForegroundPeriodicityMeasurement() {
        return videoForegroundPeriodicityMeasurement == null ? 0 : videoForegroundPeriodicityMeasurement;
    }

    public String getVideoUrl() {
        // The String getters in this class return null unchanged when the value was never set.
        return videoUrl;
    }

    public String getVideoProvider() {
        return videoProvider;
    }

    public Integer getVideoTimeoutTimer() {
        return videoTimeoutTimer == null ? 0 : videoTimeoutTimer;
    }

    public Integer getVideoTimeoutFactor() {
        return videoTimeoutFactor == null ? 0 : videoTimeoutFactor;
    }

    public String getPageLoadUrl() {
        return pageLoadUrl;
    }

    public Boolean getPageLoadMeasurement() {
        // The field and its JSON key keep the is prefix, but the getter drops it. The result may
        // be null.
        return isPageLoadMeasurement;
    }

    public Boolean getPageLoadBackgroundMeasurement() {
        return pageLoadBackgroundMeasurement;
    }

    public Integer getPageLoadTimeoutTimer() {
        return pageLoadTimeoutTimer == null? 0 : pageLoadTimeoutTimer;
    }

    public Integer getPageLoadPeriodicityMeasurement() {
        return  pageLoadPeriodicityMeasurement == null? 0 : pageLoadPeriodicityMeasurement;
    }

    public Integer getPageLoadForegroundPeriodicityMeasurement() {
        return pageLoadForegroundPeriodicityMeasurement == null? 0 : pageLoadForegroundPeriodicityMeasurement;
    }

    public String getFileName() {
        return fileName;
    }

    public Boolean getFileMeasurement() {
        return fileMeasurement;
    }

    public Boolean getFileTransferBackgroundMeasurement() {
        return fileTransferBackgroundMeasurement;
    }

    public Integer getFileTransferPeriodicityTimer() {
        return fileTransferPeriodicityTimer == null? 0 : fileTransferPeriodicityTimer;
    }

    public Integer getFileTransferForegroundPeriodicityTimerValue(){
        return fileTransferForegroundPeriodicityTimer == null? 0 : fileTransferForegroundPeriodicityTimer;
    }

    public Integer getFileTransferTimeoutTimerValue() {
        return fileTransferTimeoutTimer == null? 0 : fileTransferTimeoutTimer;
    }

    public String getFileServerList() {
        return fileServerList;
    }

    public Boolean getCdnFileMeasurements() {
        return cdnFileMeasurements;
    }

    public Boolean getCdnBackgroundMeasurement() {
        return cdnBackgroundMeasurement;
    }

    public Integer getCdnFileDownloadPeriodicity() {
        return cdnFileDownloadPeriodicity == null? 0 : cdnFileDownloadPeriodicity;
    }

    public Integer getCdnFileDownloadForegroundPeriodicity() {
        return cdnFileDownloadForegroundPeriodicity == null? 0 : cdnFileDownloadForegroundPeriodicity;
    }

    public Integer getCdnFileDownloadTimeout() {
        return cdnFileDownloadTimeout == null? 0 : cdnFileDownloadTimeout;
    }

    public String getCdnFileUrl() {
        return cdnFileUrl;
    }

    public Integer getTimeInBetweenMeasurements() {
        return timeInBetweenMeasurements == null? 0 : timeInBetweenMeasurements;
    }

    public Boolean getDataUsage() {
        return dataUsage;
    }

    public Boolean getDataUsageBackgroundMeasurement() {
        return dataUsageBackgroundMeasurement;
    }

    public Integer getDataUsagePeriodicity() {
        return dataUsagePeriodicity == null ? 0 : dataUsagePeriodicity;
    }

    public Integer getDataUsageForegroundPeriodicity() {
        return dataUsageForegroundPeriodicity == null? 0 : dataUsageForegroundPeriodicity;
    }

    public Integer getForegroundPeriodicity() {
        return foregroundPeriodicity == null ? 0 : foregroundPeriodicity;
    }

    public Boolean getCoverageMeasurements() {
        // Unlike the raw Boolean getters above, the coverage toggles report false when unset. A
        // null backgroundCoverageMeasurement also reads as false.
        return coverageMeasurements == null ? false : coverageMeasurements;
    }

    public Boolean getBackgroundCoverageMeasurement() {
        return backgroundCoverageMeasurement == null ? false : backgroundCoverageMeasurement;
    }

    public Integer getCoveragePeriodicity() {
        return coveragePeriodicity == null ? 0 : coveragePeriodicity;
    }

    public Integer getCoverageForegroundPeriodicity() {
        return coverageForegroundPeriodicity == null ? 0 : coverageForegroundPeriodicity;
    }

    public Integer getForegroundSamplingInterval() {
        // This returns the raw value with no default. A null stays null.
        return foregroundSamplingInterval;
    }

    public Integer getBackgroundSamplingInterval() {
        return backgroundSamplingInterval;
    }

    public Integer getForegroundCellInfoTimeout() {
        return foregroundCellInfoTimeout;
    }

    public Integer getBackgroundCellInfoTimeout() {
        return backgroundCellInfoTimeout;
    }

    public Integer getReportingPeriodicity() {
        return reportingPeriodicity == null ? 0 : reportingPeriodicity;
    }

    public Integer getGameCacheRefresh() {
        return gameCacheRefresh == null? 0 : gameCacheRefresh;
    }

    public Integer getGamePingsPerServer() {
        // This getter is the only one among the game settings getters just before it that does no
        // null check.
        return gamePingsPerServer;
    }

    public Integer getGameServersCache() {
        return gameServersCache == null? 0 : gameServersCache;
    }

    public Integer getGameTimeoutTimer() {
        return gameTimeoutTimer;
    }

    public Integer getBackgroundGamePeriodicity() {
        return backgroundGamePeriodicity == null? 0 : backgroundGamePeriodicity;
    }

    public Integer getBackgroundGameReportingPeriodicity() {
        return backgroundGameReportingPeriodicity == null? 0 : backgroundGameReportingPeriodicity;
    }

    public Integer getForegroundGamePeriodicity() {
        return foregroundGamePeriodicity  == null? 0 : foregroundGamePeriodicity;
    }

    public Boolean getForegroundGameMeasurement() {
        // Both game measurement toggles report false when the value is missing.
        return foregroundGameMeasurement == null? false : foregroundGameMeasurement;
    }

    public Boolean getBackgroundGameMeasurement() {
        return backgroundGameMeasurement == null? false : backgroundGameMeasurement;
    }

    public String getConnectionTestVideoUrl() {
        // The six connectionTest* getters read the flat fields directly, not the object from
        // getConnectionTestSettings. When the JSON supplied a nested object, the two views can
        // hold different values.
        return connectionTestVideoUrl;
    }

    public Integer getConnectionTestVideoTimeout() {
        return connectionTestVideoTimeout;
    }

    public Integer getConnectionTestVideoScore() {
        return connectionTestVideoScore;
    }

    public String getConnectionTestPageLoadUrl() {
        return connectionTestPageLoadUrl;
    }

    public Integer getConnectionTestPageLoadTimeout() {
        return connectionTestPageLoadTimeout;
    }

    public Integer getConnectionTestPageLoadScore() {
        return connectionTestPageLoadScore;
    }

    public String getServerIdFileLoad() {
        return serverIdFileLoad;
    }

    public Boolean getBackgroundLocationEnabled() {
        return backgroundLocationEnabled == null ? false : backgroundLocationEnabled;
    }

    public Boolean getWifiMeasurementsEnabled() {
        // This defaults to true when null, the opposite of the background location toggle just
        // above it.
        return wifiMeasurementsEnabled == null ? true : wifiMeasurementsEnabled;
    }

    public Boolean getNoLocationMeasurementEnabled() {
        // This also defaults to true when the key is absent.
        return noLocationMeasurementEnabled == null ? true : noLocationMeasurementEnabled;
    }

    public Boolean getAudioManagerEnabled() {
        // This also defaults to true when the key is absent.
        return audioManagerEnabled == null ? true : audioManagerEnabled;
    }

    public Boolean getForegroundListenerEnabled() {
        // This defaults to false when the key is absent, as does cellInfoUpdateEnabled below.
        return foregroundListenerEnabled == null ? false : foregroundListenerEnabled;
    }

    public Boolean getCellInfoUpdateEnabled() {
        return cellInfoUpdateEnabled == null ? false : cellInfoUpdateEnabled;
    }

    public Integer getWifiFileTransferForegroundPeriodicity() {
        return wifiFileTransferForegroundPeriodicity == null? 0 : wifiFileTransferForegroundPeriodicity;
    }

    public Integer getWifiPageLoadForegroundPeriodicity() {
        return wifiPageLoadForegroundPeriodicity == null? 0 : wifiPageLoadForegroundPeriodicity;
    }

    public Integer getWifiVideoForegroundPeriodicity() {
        return wifiVideoForegroundPeriodicity == null? 0 : wifiVideoForegroundPeriodicity;
    }

    public Integer getWifiCdnFileDownloadForegroundPeriodicity() {
        return wifiCdnFileDownloadForegroundPeriodicity == null? 0 : wifiCdnFileDownloadForegroundPeriodicity;
    }

    public Integer getWifiCoverageForegroundPeriodicity() {
        return wifiCoverageForegroundPeriodicity == null? 0 : wifiCoverageForegroundPeriodicity;
    }

    public Integer getWifiDataUsageForegroundPeriodicity() {
        return wifiDataUsageForegroundPeriodicity == null? 0 : wifiDataUsageForegroundPeriodicity;
    }

    public Integer getWifiGameForegroundPeriodicity() {
        return wifiGameForegroundPeriodicity == null? 0 : wifiGameForegroundPeriodicity;
    }

    public Integer getWifiForegroundTimer() {
        return wifiForegroundTimer == null? 0 : wifiForegroundTimer;
    }

    public Boolean getVideoActiveMeasurement() {
        // The video toggles and the buffering threshold below are returned raw, with no default
        // for null.
        return videoActiveMeasurement;
    }

    public Boolean getVideoBackgroundMeasurement() {
        return videoBackgroundMeasurement;
    }

    public Integer getVideoBufferingThreshold() {
        return videoBufferingThreshold;
    }

    public Boolean getVoiceCallsMeasurement() {
        return voiceCallsMeasurement;
    }

    /**
     * Each setter assigns its field and returns this, so calls can be chained, for example
     * setConnectionTestVideoUrl(url).setConnectionTestVideoTimeout(t). Fields without a setter are
     * public and are assigned directly.
     */
    public Settings2 setConnectionTestPageLoadUrl(String connectionTestPageLoadUrl){
        this.connectionTestPageLoadUrl = connectionTestPageLoadUrl;
        return this;
    }
    public Settings2 setConnectionTestPageLoadTimeout(Integer connectionTestPageLoadTimeout){
        this.connectionTestPageLoadTimeout= connectionTestPageLoadTimeout;
        return this;
    }
    public Settings2 setConnectionTestPageLoadScore(Integer connectionTestPageLoadScore){
        this.connectionTestPageLoadScore = connectionTestPageLoadScore;
        return this;
    }
    public Settings2 setConnectionTestVideoUrl(String connectionTestVideoUrl){
        this.connectionTestVideoUrl = connectionTestVideoUrl;
    return this;
    }
    /**
     * A null passed here is stored as null. The getter then reports 0, so clearing a periodicity
     * and setting it to 0 look the same to readers.
     */
    public Settings2 setPageLoadPeriodicityMeasurement(Integer pageLoadPeriodicityMeasurement){
        this.pageLoadPeriodicityMeasurement = pageLoadPeriodicityMeasurement;
        return this;
    }

    public Settings2 setFileTransferPeriodicityTimer(Integer fileTransferPeriodicityTimer){
        this.fileTransferPeriodicityTimer = fileTransferPeriodicityTimer;
        return this;
    }
    public Settings2 setVideoBackgroundPeriodicityMeasurement(Integer videoBackgroundPeriodicityMeasurement){
        this.videoBackgroundPeriodicityMeasurement= videoBackgroundPeriodicityMeasurement;
        return this;
    }
    /**
     * A value set here reaches the built connection test settings only if
     * getConnectionTestSettings has not already created and stored that object on this instance.
     */
    public Settings2 setConnectionTestVideoTimeout(Integer connectionTestVideoTimeout){
        this .connectionTestVideoTimeout= connectionTestVideoTimeout;
        return this;
    }
    public Settings2 setConnectionTestVideoScore(Integer connectionTestVideoScore){
        this.connectionTestVideoScore= connectionTestVideoScore;
        return this;
    }


    @Override
    public String toString() {
        // The text is built through the getters, so null numbers print as 0 and defaulted toggles
        // as false or true, not as null. The call also goes through getConnectionTestSettings,
        // which may build and store the nested object, so logging an instance can change its
        // state. Some labels differ from the JSON keys: fileServerList prints as fileServerUrls
        // and cdnFileUrl as cdnFileUrls. The wifi* fields and several foreground periodicities are
        // not included in the output.
        return  "Settings(id=" + this.getId() +
                ", mobileClientId=" + this.getMobileClientId() +
                ", connectionMeasurements=" + this.getConnectionMeasurements() +
                ", connectionMeasurementPeriodicity=" + this.getConnectionMeasurementPeriodicity() +
                ", connectionMeasurementFrequency=" + this.getConnectionMeasurementFrequency() +
                "onScreenMeasurement=" + this.getOnScreenMeasurement() +
                ", voiceCallsMeasurement=" + this.getVoiceCallsMeasurement() +
                ", videoBackgroundMeasurement=" + this.getVideoBackgroundMeasurement() +
                ", videoActiveMeasurement=" + this.getVideoActiveMeasurement() +
                ", videoBackgroundPeriodicityMeasurement=" + this.getVideoBackgroundPeriodicityMeasurement() +
                ", videoBufferingThreshold=" + this.getVideoBufferingThreshold() +
                ", videoUrl=" + this.getVideoUrl() +
                ", videoProvider=" + this.getVideoProvider() +
                ", videoTimeoutTimer=" + this.getVideoTimeoutTimer() +
                ", videoTimeoutFactor=" + this.getVideoTimeoutFactor() +
                ", isPageLoadMeasurement=" + this.getPageLoadMeasurement() +
                ", pageLoadBackgroundMeasurement=" + this.getPageLoadBackgroundMeasurement() +
                ", pageLoadUrl=" + this.getPageLoadUrl() +
                ", pageLoadTimeoutTimer=" + this.getPageLoadTimeoutTimer() +
                ", pageLoadPeriodicityMeasurement=" + this.getPageLoadPeriodicityMeasurement() +
                ", fileName=" + this.getFileName() +
                ", fileMeasurement=" + this.getFileMeasurement() +
                ", fileTransferBackgroundMeasurement=" + this.getFileTransferBackgroundMeasurement() +
                ", fileTransferPeriodicityTimer=" + this.getFileTransferPeriodicityTimer() +
                ", fileTransferTimeoutTimer=" + this.getFileTransferTimeoutTimerValue() +
                ", serverIdFileLoad=" + this.getServerIdFileLoad() +
                ", fileServerUrls=" + this.getFileServerList() +
                ", cdnFileMeasurements=" + this.getCdnFileMeasurements() +
                ", cdnBackgroundMeasurement=" + this.getCdnBackgroundMeasurement() +
                ", cdnFileDownloadPeriodicity=" + this.getCdnFileDownloadPeriodicity() +
                ", cdnFileDownloadTimeout=" + this.getCdnFileDownloadTimeout() +
                ", cdnFileUrls=" + this.getCdnFileUrl() +
                ", timeInBetweenMeasurements=" + this.getTimeInBetweenMeasurements() +
                ", dataUsage=" + this.getDataUsage() +
                ", dataUsageBackgroundMeasurement=" + this.getDataUsageBackgroundMeasurement() +
                ", dataUsagePeriodicity=" + this.getDataUsagePeriodicity() +
                ", foregroundPeriodicity=" + this.getForegroundPeriodicity() +
                ", coverageMeasurement=" + this.getCoverageMeasurements() +
                ", backgroundCoverageMeasurement=" + this.getBackgroundCoverageMeasurement() +
                ", coveragePeriodicity=" + this.getCoveragePeriodicity() +
                ", foregroundCoverageTimeout=" + this.getForegroundCellInfoTimeout() +
                ", backgroundCoverageTimeout=" + this.getBackgroundCellInfoTimeout() +
                ", foregroundCoverageSamplingInterval=" + this.getForegroundSamplingInterval() +
                ", backgroundCoverageSamplingInterval=" + this.getBackgroundSamplingInterval() +
                ", reportingPeriodicity=" + this.getReportingPeriodicity() +
                ", connectionTestSettings=" + this.getConnectionTestSettings() +
                ", gameCacheRefresh=" + this.getGameCacheRefresh() +
                ", gamePingsPerServer=" + this.getGamePingsPerServer() +
                ", gameServersCache=" + this.getGameServersCache() +
                ", gameTimeoutTimer=" + this.getGameTimeoutTimer() +
                ", backgroundGamePeriodicity=" + this.getBackgroundGamePeriodicity() +
                ", backgroundGameReportingPeriodicity=" + this.getBackgroundGameReportingPeriodicity() +
                ", foregroundGameMeasurement=" + this.getForegroundGameMeasurement() +
                ", backgroundGameMeasurement=" + this.getBackgroundGameMeasurement() +
                ", connectionTestVideoUrl=" + this.getConnectionTestVideoUrl() +
                ", connectionTestVideoTimeout=" + this.getConnectionTestVideoTimeout() +
                ", connectionTestVideoScore=" + this.getConnectionTestVideoScore() +
                ", connectionTestPageLoadUrl=" + this.getConnectionTestPageLoadUrl() +
                ", connectionTestPageLoadTimeout=" + this.getConnectionTestPageLoadTimeout() +
                ", connectionTestPageLoadScore=" + this.getConnectionTestPageLoadScore() +
                ")";
    }

}
