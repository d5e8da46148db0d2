/*
 * Records one file download and upload measurement as a Room entity that Gson can also serialize,
 * extending BaseMetric. Callers fill it through the fluent setters, then call reset(). reset()
 * replaces any null access-technology strings, including the inherited accessTechnology, with the
 * UNKNOWN value and inserts the object through the file-transfer DAO of the AppDatabase singleton.
 * Each field carries @Expose and a @SerializedName equal to its own name, so JSON keys match the
 * field names.
 */
package telephony.metrics;

import androidx.room.Entity;

import com.obrazo.sdk.database.AccessTechnology;
import com.obrazo.sdk.database.AppDatabase;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@SuppressWarnings("unused")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class FileTransferMetric extends BaseMetric {
    /**
     * Identifies the server used for the transfer; unlike the access-technology strings, reset()
     * leaves it null if it was never set.
     */
    @Expose
    @SerializedName("serverIdFileLoad")
    public String serverIdFileLoad;
    @Expose
    @SerializedName("downLoadFileTime")
    public long downLoadFileTime;
    @Expose
    @SerializedName("upLoadFileTime")
    public long upLoadFileTime;
    @Expose
    @SerializedName("isFileDownLoaded")
    public boolean isFileDownLoaded;
    @Expose
    @SerializedName("isFileUpLoaded")
    public boolean isFileUpLoaded;
    /**
     * Kept as an int, while every timing field below is a long, so the setLatency setter takes an
     * int.
     */
    @Expose
    @SerializedName("latency")
    public int latency;
    @Expose
    @SerializedName("downloadFirstByteTime")
    public long downloadFirstByteTime;
    /**
     * The start and end strings record the access technology at each end of the download. When
     * reset() runs, any that are still null become the UNKNOWN string.
     */
    @Expose
    @SerializedName("downloadAccessTechStart")
    public String downloadAccessTechStart;
    @Expose
    @SerializedName("downloadAccessTechEnd")
    public String downloadAccessTechEnd;
    /**
     * Stored exactly as set; nothing here counts changes, so it stays 0 unless a caller sets it.
     */
    @Expose
    @SerializedName("downloadAccessTechNumChanges")
    public int downloadAccessTechNumChanges;

    /**
     * The upload group mirrors the download group field for field, and reset() gives it the same
     * null handling.
     */
    @Expose
    @SerializedName("uploadFirstByteTime")
    public long uploadFirstByteTime;
    @Expose
    @SerializedName("uploadAccessTechStart")
    public String uploadAccessTechStart;
    @Expose
    @SerializedName("uploadAccessTechEnd")
    public String uploadAccessTechEnd;
    @Expose
    @SerializedName("uploadAccessTechNumChanges")
    public int uploadAccessTechNumChanges;

    @Expose
    @SerializedName("bytesSent")
    public long bytesSent;
    @Expose
    @SerializedName("bytesReceived")
    public long bytesReceived;
    @Expose
    @SerializedName("dnsLookupTime")
    public long dnsLookupTime;
    @Expose
    @SerializedName("tcpConnectTime")
    public long tcpConnectTime;
    @Expose
    @SerializedName("tlsSetupTime")
    public long tlsSetupTime;
    @Expose
    @SerializedName("fileSize")
    public long fileSize;

    /**
     * Fills each null access-technology column with the UNKNOWN string before the insert, so a
     * stored row never holds null there; values already set are kept as they are. Persistence
     * happens as a side effect of this method, so calling it twice passes the same object to
     * insert twice.
     */
    @Override
    public void reset() {
        if (accessTechnology == null) {
            setAccessTechnology(AccessTechnology.UNKNOWN.toString());
        }
        if (uploadAccessTechStart == null) {
            setUploadAccessTechStart(AccessTechnology.UNKNOWN.toString());
        }
        if (uploadAccessTechEnd == null) {
            setUploadAccessTechEnd(AccessTechnology.UNKNOWN.toString());
        }

        if (downloadAccessTechStart == null) {
            setDownloadAccessTechStart(AccessTechnology.UNKNOWN.toString());
        }
        if (downloadAccessTechEnd == null) {
            setDownloadAccessTechEnd(AccessTechnology.UNKNOWN.toString());
        }


        AppDatabase database = AppDatabase.getInstance();
        database.fileTransferMetricDAO().insert(this);
    }

    public FileTransferMetric setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
        return this;
    }

    public FileTransferMetric setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
        return this;
    }

    public FileTransferMetric setDownLoadFileTime(long downLoadFileTime) {
        this.downLoadFileTime = downLoadFileTime;
        return this;
    }

    public FileTransferMetric setDownloadAccessTechEnd(String downloadAccessTechEnd) {
        this.downloadAccessTechEnd = downloadAccessTechEnd;
        return this;
    }

    public FileTransferMetric setDownloadAccessTechNumChanges(int downloadAccessTechNumChanges) {
        this.downloadAccessTechNumChanges = downloadAccessTechNumChanges;
        return this;
    }

    public FileTransferMetric setDownloadAccessTechStart(String downloadAccessTechStart) {
        this.downloadAccessTechStart = downloadAccessTechStart;
        return this;
    }

    public FileTransferMetric setUploadAccessTechEnd(String uploadAccessTechEnd) {
        this.uploadAccessTechEnd = uploadAccessTechEnd;
        return this;
    }

    public FileTransferMetric setUploadAccessTechStart(String uploadAccessTechStart) {
        this.uploadAccessTechStart = uploadAccessTechStart;
        return this;
    }

    public FileTransferMetric setUpLoadFileTime(long upLoadFileTime) {
        this.upLoadFileTime = upLoadFileTime;
        return this;
    }


    public FileTransferMetric setDownloadFirstByteTime(long downloadFirstByteTime) {
        this.downloadFirstByteTime = downloadFirstByteTime;
        return this;
    }

    public FileTransferMetric setUploadFirstByteTime(long uploadFirstByteTime) {
        this.uploadFirstByteTime = uploadFirstByteTime;
        return this;
    }

    public FileTransferMetric setServerIdFileLoad(String serverIdFileLoad) {
        this.serverIdFileLoad = serverIdFileLoad;
        return this;
    }

    /**
     * The setter name drops the "is" prefix but writes the isFileUpLoaded field; setFileDownLoaded
     * below follows the same pattern.
     */
    public FileTransferMetric setFileUpLoaded(boolean fileUpLoaded) {
        isFileUpLoaded = fileUpLoaded;
        return this;
    }

    public FileTransferMetric setFileDownLoaded(boolean fileDownLoaded) {
        isFileDownLoaded = fileDownLoaded;
        return this;
    }

    public FileTransferMetric setLatency(int latency) {
        this.latency = latency;
        return this;
    }
}
