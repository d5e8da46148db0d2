/*
 * Keeps a single row of long-valued metrics in the database and mirrors it in memory. getInstance
 * builds one shared store whose constructor makes sure a row exists and caches it. Each setter
 * takes the cached entity, or the first stored row, or a fresh entity, changes one field, then
 * clears the table and inserts the entity. That leaves the table with one row holding every field.
 * Getters read the same entity through currentOrDefault and fall back to an unsaved default entity
 * when nothing is cached or stored, and clearCache drops the memory copy so the next read goes to
 * the database.
 */
package com.obrazo.sdk.utils;

import com.obrazo.sdk.database.AppDatabase;
import com.obrazo.sdk.database.MetricsEntity;
import com.obrazo.sdk.database.dao.MetricsDao;

import java.util.List;

public class MetricsStore {

    /**
     * Volatile so the double-checked test in getInstance sees a fully built store from another
     * thread.
     */
    private static volatile MetricsStore instance;
    /**
     * The entity all setters write through; null after clearCache until a setter assigns it again.
     */
    private MetricsEntity current;
    private MetricsDao dao;

    /**
     * Throws once instance is set, so only the first getInstance call can build a store.
     */
    private MetricsStore() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }

        // Uses the shared AppDatabase instance, which must be obtainable before the first
        // getInstance call.
        dao = AppDatabase.getInstance().metricsDao();

        // An empty table gets one default row first, so the read below always finds index 0; a
        // fresh database ends with a single default entity cached in current.
        if (dao.getAll().size() == 0) {
            dao.insert(new MetricsEntity());
        }

        // Reads the table again rather than keeping the inserted object, so current is the row as
        // the database returns it.
        this.current = dao.getAll().get(0);
    }

    /**
     * Double-checked locking: the outer test skips the lock once built, and the inner one stops
     * two threads that both saw null from each building a store. The first call does database
     * reads, and possibly a write, on the calling thread.
     */
    public static MetricsStore getInstance() {
        if (instance == null) {
            synchronized (MetricsStore.class) {
                if (instance == null) {
                    instance = new MetricsStore();
                }
            }
        }
        return instance;
    }

    /**
     * Forgets the cached row (after the table was cleared); the next setter starts a new one.
     */
    public void clearCache() {
        this.current = null;
    }

    /**
     * Every setter follows this pattern. Reusing findCurrent keeps the other fields: if the cached
     * row has lastRssi 5 and this sets lastRegistration 9, the row written back still has lastRssi
     * 5.
     */
    public void setLastRegistration(long lastRegistration) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.lastRegistration = lastRegistration;
        // Deleting before inserting keeps the table at one row, which the constructor and
        // findCurrent rely on when they take index 0.
        dao.deleteAll();
        dao.insert(this.current);
    }

    /**
     * Like every getter, this may run a database query on the calling thread when nothing is
     * cached.
     */
    public long getLastConnection() {
        // Getters read defaults from an unsaved entity when there is no cache and no row.
        return currentOrDefault().lastConnection;
    }

    /**
     * The parameter is named networkCount, but its value goes into lastPollTime.
     */
    public void setLastPollTime(long networkCount) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.lastPollTime = networkCount;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getLastRssi() {
        return currentOrDefault().lastRssi;
    }

    /**
     * Writes lastConnection from the parameter named networkCount.
     */
    public void setLastConnection(long networkCount) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.lastConnection = networkCount;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getNetworkCount() {
        return currentOrDefault().networkCount;
    }

    /**
     * Writes lastRssi; the parameter name networkCount does not select the field.
     */
    public void setLastRssi(long networkCount) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.lastRssi = networkCount;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getCellCount() {
        return currentOrDefault().cellCount;
    }

    /**
     * After clearCache with an empty table, findCurrent returns null, so a new entity is made and
     * becomes the only stored row, with every other field at its default.
     */
    public void setNetworkCount(long networkCount) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.networkCount = networkCount;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getLastRoaming() {
        return currentOrDefault().lastRoaming;
    }

    public void setCellCount(long cellCount) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.cellCount = cellCount;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getMaxSpeed() {
        return currentOrDefault().maxSpeed;
    }

    public void setLastRoaming(long lastRoaming) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.lastRoaming = lastRoaming;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getMinSpeed() {
        return currentOrDefault().minSpeed;
    }

    public void setMaxSpeed(long maxSpeed) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.maxSpeed = maxSpeed;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getAvgSpeed() {
        return currentOrDefault().avgSpeed;
    }

    public void setMinSpeed(long minSpeed) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.minSpeed = minSpeed;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getLatencyMin() {
        return currentOrDefault().latencyMin;
    }

    public void setAvgSpeed(long avgSpeed) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.avgSpeed = avgSpeed;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getLatencyMax() {
        return currentOrDefault().latencyMax;
    }

    public void setLatencyMin(long latencyMin) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.latencyMin = latencyMin;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getUploadCount() {
        return currentOrDefault().uploadCount;
    }

    public void setLatencyMax(long latencyMax) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.latencyMax = latencyMax;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getSignalLevel() {
        return currentOrDefault().signalLevel;
    }

    public void setUploadCount(long uploadCount) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.uploadCount = uploadCount;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getPingCount() {
        return currentOrDefault().pingCount;
    }

    public void setSignalLevel(long signalLevel) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.signalLevel = signalLevel;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public void setPingCount(long pingCount) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.pingCount = pingCount;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getJitterMs() {
        return currentOrDefault().jitterMs;
    }

    /**
     * Returns the cached entity, else the first stored row, else null on an empty table. A row
     * loaded here is not cached, so after clearCache each call reads the table again until a
     * setter assigns current.
     */
    public MetricsEntity findCurrent() {
        if (current != null) {
            return current;
        }

        List<MetricsEntity> entities = dao.getAll();
        if (entities.size() == 0) return null;

        return entities.get(0);
    }

    /**
     * Never returns null: with nothing cached or stored it hands back a new entity that is neither
     * saved nor cached, so getters then see the entity's default values.
     */
    private MetricsEntity currentOrDefault() {
        MetricsEntity entity = findCurrent();
        return entity != null ? entity : new MetricsEntity();
    }

    /**
     * As in the other setters, the entity is changed in place before the write, so the cached copy
     * already holds the new value even if the database call throws.
     */
    public void setJitterMs(long jitterMs) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.jitterMs = jitterMs;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public void setDownloadCount(long downloadCount) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.downloadCount = downloadCount;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getUptime() {
        return currentOrDefault().uptime;
    }

    public long getDownloadCount() {
        return currentOrDefault().downloadCount;
    }

    public void setUptime(long uptime) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.uptime = uptime;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getPeakBand() {
        return currentOrDefault().peakBand;
    }

    public void setPeakBand(long peakBand) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.peakBand = peakBand;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getRatio() {
        return currentOrDefault().ratio;
    }

    public void setRatio(long ratio) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.ratio = ratio;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getBandwidth() {
        return currentOrDefault().bandwidth;
    }

    /**
     * No range check is made on any value; negative numbers are stored as given.
     */
    public void setBandwidth(long bandwidth) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.bandwidth = bandwidth;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getSampleCount() {
        return currentOrDefault().sampleCount;
    }

    public void setSampleCount(long sampleCount) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.sampleCount = sampleCount;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getErrorCount() {
        return currentOrDefault().errorCount;
    }

    public void setErrorCount(long errorCount) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.errorCount = errorCount;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getStartTime() {
        return currentOrDefault().startTime;
    }

    /**
     * Sets endTime on its own; nothing here compares it with startTime.
     */
    public void setEndTime(long endTime) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.endTime = endTime;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getPacketLoss() {
        return currentOrDefault().packetLoss;
    }

    /**
     * setStartTime and setEndTime are separate writes, each clearing and reinserting the whole
     * row.
     */
    public void setStartTime(long startTime) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.startTime = startTime;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getRetryCount() {
        return currentOrDefault().retryCount;
    }

    public void setPacketLoss(long packetLoss) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.packetLoss = packetLoss;
        dao.deleteAll();
        dao.insert(this.current);
    }

    public long getLatencyAvg() {
        return currentOrDefault().latencyAvg;
    }

    public void setRetryCount(long retryCount) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.retryCount = retryCount;
        dao.deleteAll();
        dao.insert(this.current);
    }

    /**
     * Reads the value stored by setLastRegistration, or the entity default when no row exists.
     */
    public long getLastRegistration() {
        return currentOrDefault().lastRegistration;
    }

    /**
     * Like every setter, this runs two DAO calls on the calling thread.
     */
    public void setLatencyAvg(long latencyAvg) {
        this.current = findCurrent();
        if(this.current == null) {
            this.current = new MetricsEntity();
        }
        this.current.latencyAvg = latencyAvg;
        dao.deleteAll();
        dao.insert(this.current);
    }

    /**
     * Reads what setLastPollTime stored, which arrives through a parameter named networkCount.
     */
    public long getLastPollTime() {
        return currentOrDefault().lastPollTime;
    }
}
