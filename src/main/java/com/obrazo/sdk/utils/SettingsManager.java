/*
 * Keeps one SettingsEntity row as the app's settings, cached in memory and written back after
 * changes. The constructor and getSettings make sure a row exists. Each set and update method
 * calls getSettings first, then changes the entity and inserts it again, some on the calling
 * thread and some on a new thread. Plain getters read the cached entity directly, so they need it
 * loaded. setFlags also records the three flags in memory overrides that the is*Enabled methods
 * return ahead of the entity.
 */
package com.obrazo.sdk.utils;

import com.obrazo.sdk.database.AppDatabase;
import com.obrazo.sdk.database.SettingsEntity;
import com.obrazo.sdk.database.dao.SettingsDao;

import java.util.List;

import timber.log.Timber;

public class SettingsManager {

    private static volatile SettingsManager instance;

    private SettingsDao dao;
    private SettingsEntity settings;

    // Last values passed to setFlags; they take precedence over the stored entity
    private Boolean primaryOverride;
    private Boolean secondaryOverride;
    private Boolean tertiaryOverride;

    private SettingsManager() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
        try {
            dao = AppDatabase.getInstance().settingsDao();
            List<SettingsEntity> settingsList = dao.getAll();

            // Exactly one row is kept as is; zero or several rows are replaced by a single default
            // entity. Errors are only logged, which can leave dao or settings null.
            if (settingsList.size() == 1) {
                this.settings = settingsList.get(0);
            } else {
                this.settings = new SettingsEntity();
                dao.deleteAll();
                dao.insert(settings);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * The three save helpers each insert the current entity; they run on threads started by
     * setters, so the caller does not wait for the write.
     */
    private void saveAfterLongChange() {
        dao.insert(settings);
    }

    private void saveAfterBooleanChange() {
        dao.insert(settings);
    }

    private void saveAfterBooleansChange() {
        dao.insert(settings);
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Forgets the cached row and flag overrides (after the table was cleared); getSettings
     * writes a new default row.
     */
    public void clearCache() {
        settings = null;
        primaryOverride = null;
        secondaryOverride = null;
        tertiaryOverride = null;
    }

    /**
     * Like the other plain getters, this dereferences settings without loading it, so after
     * clearCache it needs a getSettings call first.
     */
    public String getServerAddress() {
        return settings.serverAddress;
    }

    public String getDeviceId() {
        return settings.deviceId;
    }

    public String getDescriptor() {
        return settings.descriptor;
    }

    /**
     * Returns the cache or loads it; dao is fetched again here when the constructor left it null.
     */
    public SettingsEntity getSettings() {
        if (settings != null) return settings;
        if (dao == null) {
            dao = AppDatabase.getInstance().settingsDao();
        }

        List<SettingsEntity> settingsList = dao.getAll();

        if (settingsList.size() == 1) {
            settings = settingsList.get(0);
            return this.settings;
        }

        // Unlike the constructor, this path inserts the default entity without clearing the table
        // first.
        replaceSettings(new SettingsEntity());
        return this.settings;
    }

    public String getIdentifier() {
        return settings.identifier;
    }

    public long getCounter() {
        return settings.counter;
    }

    public long getInterval() {
        return settings.interval;
    }

    public String getAccessToken() {
        return settings.accessToken;
    }

    public void setTimestampSetting(long seconds) {
        try {
            getSettings();
            settings.setTimestamp(seconds);
            // The write runs on a new thread and reads settings when it runs, so it stores
            // whatever the entity holds then, including later changes.
            new Thread(this::saveAfterLongChange).start();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void updateTimings(long pingPeriodicityMeasurement, long pingPeriodicityTimer, long videoBackgroundPeriodicityTimer, long videoBackgroundPeriodicityMeasurement, long timeBetweenVideoMeasurements) {
        try {
            getSettings();
            settings.setPingPeriodicityMeasurement(pingPeriodicityMeasurement);
            settings.setPingPeriodicityTimer(pingPeriodicityTimer);
            settings.setVideoBackgroundPeriodicityTimer(videoBackgroundPeriodicityTimer);
            settings.setVideoBackgroundPeriodicityMeasurement(videoBackgroundPeriodicityMeasurement);
            settings.setTimeBetweenVideoMeasurements(timeBetweenVideoMeasurements);
            // This method writes on the calling thread, unlike setTimestampSetting, setFlagOne and
            // setFlags.
            dao.insert(this.settings);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Fetches the dao anew on every call, inserts the given entity, then caches that same object,
     * so later changes to it by the caller show through the getters.
     */
    public void replaceSettings(SettingsEntity settings) {
        dao = AppDatabase.getInstance().settingsDao();
        dao.insert(settings);
        this.settings = settings;
    }

    public void setNameSetting(String serverAddress) {
        try {
            getSettings();
            settings.setServerAddress(serverAddress);
            dao.insert(settings);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void updateIdentity(String deviceId, String serverAddress, String email, String accessToken) {
        try {
            getSettings();
            // All four identity fields change before a single insert on the calling thread.
            settings.accessToken = accessToken;
            settings.serverAddress = serverAddress;
            settings.email = email;
            settings.deviceId = deviceId;
            dao.insert(this.settings);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void setFlagOne(boolean flag) {
        try {
            getSettings();
            settings.setFlag(flag);
            new Thread(this::saveAfterBooleanChange).start();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void setFlags(boolean primary, boolean secondary, boolean tertiary) {
        try {
            getSettings();
            // Overrides are set before the entity, so the is*Enabled methods report the new values
            // even before the background write finishes, or if it fails.
            primaryOverride = primary;
            secondaryOverride = secondary;
            tertiaryOverride = tertiary;
            settings.primaryEnabled = primary;
            settings.secondaryEnabled = secondary;
            settings.tertiaryEnabled = tertiary;
            new Thread(this::saveAfterBooleansChange).start();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public long getPeriod() {
        return settings.period;
    }

    public void setCountSetting(long newValue) {
        try {
            getSettings();
            settings.setCount(newValue);
            dao.insert(settings);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void setLabel(String text) {
        try {
            getSettings();
            settings.setLabel(text);
            dao.insert(settings);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public long getDelay() {
        return settings.delay;
    }

    public void setTag(String label) {
        try {
            getSettings();
            settings.setTag(label);
            dao.insert(settings);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public String getReference() {
        return settings.reference;
    }

    public String getEmail() {
        return settings.email;
    }

    public long getDuration() {
        return settings.duration;
    }

    public long getLimit() {
        return settings.limit;
    }

    public long getOffset() {
        return settings.offset;
    }

    /**
     * Returns the setFlags value if one was given since the last clearCache, otherwise the stored
     * tertiaryEnabled.
     */
    public boolean isTertiaryEnabled() {
        if (tertiaryOverride != null) return tertiaryOverride;
        return settings.tertiaryEnabled;
    }

    public boolean isActive() {
        return settings.active;
    }

    public boolean isSecondaryEnabled() {
        if (secondaryOverride != null) return secondaryOverride;
        return settings.secondaryEnabled;
    }

    /**
     * For example, after setFlags(true, false, false) this returns true even if replaceSettings
     * later installs an entity with primaryEnabled false, until clearCache resets the override.
     */
    public boolean isPrimaryEnabled() {
        if (primaryOverride != null) return primaryOverride;
        return settings.primaryEnabled;
    }
}
