/*
 * Holds the most recent Settings2 sample both in memory and as the only row of a database table.
 * saveRoundedSample normalises three periodicities and flattens the connection-test settings
 * before replacing the stored row. getLatestSample serves the in-memory sample first and falls
 * back to the first stored row. Database failures are logged through Timber rather than thrown.
 */
package com.obrazo.sdk.utils;

import com.obrazo.sdk.database.AppDatabase;
import com.obrazo.sdk.database.dao.ResultDao;

import app.settings.Settings2;

import java.util.List;

import timber.log.Timber;

public class ResultCache {

    private static volatile ResultCache instance;

    private ResultDao dao;
    private Settings2 currentSample;

    private ResultCache() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }

        // A failure here is only logged, leaving dao null; later calls then fail inside their own
        // try blocks and are logged too.
        try {
            dao = AppDatabase.getInstance().resultDao();
        } catch (Exception e) {
            Timber.e(e);
        }

    }

    public static ResultCache getInstance() {
        if (instance == null) {
            synchronized (ResultCache.class) {
                if (instance == null) {
                    instance = new ResultCache();
                }
            }
        }
        return instance;
    }

    /**
     * Forgets the sample held in memory (after the table was cleared).
     */
    public void clearCache() {
        currentSample = null;
    }

    public void saveRoundedSample(Settings2 sample) {
        // Round the periodicities down to multiples of 15
        int pageLoadPeriodicityMeasurement = sample.getPageLoadPeriodicityMeasurement();
        // Integer division truncates toward zero: 50 becomes 3 and then 45, 14 becomes 0, and a
        // negative value such as -20 becomes -15.
        int roundedPageLoadPeriodicityMeasurement = pageLoadPeriodicityMeasurement / 15;

        int fileTransferPeriodicityTimer = sample.getFileTransferPeriodicityTimer();
        int roundedFileTransferPeriodicityTimer = fileTransferPeriodicityTimer / 15;

        int videoBackgroundPeriodicityMeasurement = sample.getVideoBackgroundPeriodicityMeasurement();
        int roundedVideoBackgroundPeriodicityMeasurement = videoBackgroundPeriodicityMeasurement / 15;

        // The caller's object is changed in place before the try, so it stays rounded even if the
        // write below fails.
        sample.setPageLoadPeriodicityMeasurement(roundedPageLoadPeriodicityMeasurement * 15);
        sample.setFileTransferPeriodicityTimer(roundedFileTransferPeriodicityTimer * 15);
        sample.setVideoBackgroundPeriodicityMeasurement(roundedVideoBackgroundPeriodicityMeasurement * 15);

        try {
            dao.deleteAll();
            // Assigned after deleteAll, so a failing delete leaves the previous in-memory sample
            // in place.
            this.currentSample = sample;

            // Copies the nested connection-test values into the sample's own fields before the
            // insert; without nested settings those fields keep whatever they held.
            if (sample.getConnectionTestSettings() != null) {
                this.currentSample.setConnectionTestVideoUrl(this.currentSample.getConnectionTestSettings().videoUrl);
                this.currentSample.setConnectionTestVideoTimeout(this.currentSample.getConnectionTestSettings().videoTimeout);
                this.currentSample.setConnectionTestVideoScore(this.currentSample.getConnectionTestSettings().videoScore);
                this.currentSample.setConnectionTestPageLoadUrl(this.currentSample.getConnectionTestSettings().pageLoadUrl);
                this.currentSample.setConnectionTestPageLoadTimeout(this.currentSample.getConnectionTestSettings().pageLoadTimeout);
                this.currentSample.setConnectionTestPageLoadScore(this.currentSample.getConnectionTestSettings().pageLoadScore);
            }

            dao.insert(this.currentSample);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public Settings2 getLatestSample() {
        // The memory copy wins even if the table changed; returns null on an empty table or a
        // database failure.
        if (currentSample != null) return currentSample;

        try {
            List<Settings2> samples = dao.getAll();
            if (samples.size() == 0) return null;

            return samples.get(0);
        } catch (Exception e) {
            Timber.e(e);
        }

        return null;
    }
}
