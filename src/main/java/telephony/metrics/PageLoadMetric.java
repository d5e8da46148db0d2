/*
 * Records a single page-load measurement as a Room entity that Gson can serialize: the URL, page
 * size, load and first-byte times, a failure flag, access technology at start and end with a
 * change count, and bytes sent and received. Callers fill it through fluent setters that return
 * this, then call reset(). reset() swaps null access-technology strings for the UNKNOWN value and
 * inserts the row through the page-load DAO of the AppDatabase singleton.
 */
package telephony.metrics;

import androidx.room.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obrazo.sdk.database.AccessTechnology;
import com.obrazo.sdk.database.AppDatabase;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@SuppressWarnings("unused")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class PageLoadMetric extends BaseMetric {

    @Expose
    @SerializedName("pageUrl")
    public String pageUrl;
    /**
     * pageSize and pageLoadTime are ints, while firstByteTime and the byte counters are longs;
     * pageSize has no fluent setter here.
     */
    @Expose
    @SerializedName("pageSize")
    public int pageSize;
    @Expose
    @SerializedName("pageLoadTime")
    public int pageLoadTime;
    @Expose
    @SerializedName("firstByteTime")
    public long firstByteTime;
    @Expose
    @SerializedName("isPageFailsToLoad")
    public boolean isPageFailsToLoad;
    @Expose
    @SerializedName("accessTechStart")
    public String accessTechStart;
    @Expose
    @SerializedName("accessTechEnd")
    public String accessTechEnd;
    @Expose
    @SerializedName("accessTechNumChanges")
    public int accessTechNumChanges;
    @Expose
    @SerializedName("bytesSent")
    public long bytesSent;
    @Expose
    @SerializedName("bytesReceived")
    public long bytesReceived;


    /**
     * The inherited accessTechnology and the start and end strings are each defaulted only when
     * null, so a stored row never has null in these columns. Each call passes this object to
     * insert again.
     */
    @Override
    public void reset() {
        if (accessTechnology == null) {
            setAccessTechnology(AccessTechnology.UNKNOWN.toString());
        }
        if (accessTechStart == null) {
            setAccessTechStart(AccessTechnology.UNKNOWN.toString());
        }
        if (accessTechEnd == null) {
            setAccessTechEnd(AccessTechnology.UNKNOWN.toString());
        }


        AppDatabase database = AppDatabase.getInstance();
        database.pageLoadMetricDAO().insert(this);
    }

    /**
     * Assigns and returns this so setters chain, e.g. setPageUrl(u).setPageLoadTime(120);
     * declaring it stops Lombok from generating a void setter with the same name.
     */
    public PageLoadMetric setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    /**
     * Writes isPageFailsToLoad even though the method name drops the "is" prefix.
     */
    public PageLoadMetric setPageFailsToLoad(boolean pageFailsToLoad) {
        isPageFailsToLoad = pageFailsToLoad;
        return this;
    }

    public PageLoadMetric setAccessTechEnd(String accessTechEnd) {
        this.accessTechEnd = accessTechEnd;
        return this;
    }

    public PageLoadMetric setAccessTechNumChanges(int accessTechNumChanges) {
        this.accessTechNumChanges = accessTechNumChanges;
        return this;
    }

    public PageLoadMetric setAccessTechStart(String accessTechStart) {
        this.accessTechStart = accessTechStart;
        return this;
    }

    public PageLoadMetric setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
        return this;
    }

    public PageLoadMetric setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
        return this;
    }

    public PageLoadMetric setFirstByteTime(long firstByteTime) {
        this.firstByteTime = firstByteTime;
        return this;
    }

    public PageLoadMetric setPageLoadTime(int pageLoadTime) {
        this.pageLoadTime = pageLoadTime;
        return this;
    }
}
