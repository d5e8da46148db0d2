package com.obrazo.sdk.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.obrazo.sdk.database.dao.FileTransferMetricDAO;
import com.obrazo.sdk.database.dao.GameInfoMetricDAO;
import com.obrazo.sdk.database.dao.MetricsDao;
import com.obrazo.sdk.database.dao.PageLoadMetricDAO;
import com.obrazo.sdk.database.dao.ResultDao;
import com.obrazo.sdk.database.dao.SettingsDao;

import app.settings.Settings2;
import telephony.metrics.FileTransferMetric;
import telephony.metrics.GameInfoMetric;
import telephony.metrics.PageLoadMetric;

/**
 * The tracking SDK's Room database. Built once by init (from TrackingManager.init); the stores
 * call their DAOs on whatever thread they run on, the main thread included.
 */
@Database(entities = {SettingsEntity.class, MetricsEntity.class, Settings2.class, GameInfoMetric.class,
        FileTransferMetric.class, PageLoadMetric.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Volatile so the unlocked checks in init and getInstance see a fully built instance.
    private static volatile AppDatabase instance;

    public static void init(Context context) {
        // Double-checked: later calls, even with another context, return without building. The
        // application context keeps an Activity from being held.
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "obrazo_sdk.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
    }

    // Throws until init has run, so callers must init first.
    public static AppDatabase getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AppDatabase.init was not called");
        }
        return instance;
    }

    public abstract SettingsDao settingsDao();

    public abstract MetricsDao metricsDao();

    public abstract ResultDao resultDao();

    public abstract GameInfoMetricDAO gameInfoMetricDAO();

    public abstract FileTransferMetricDAO fileTransferMetricDAO();

    public abstract PageLoadMetricDAO pageLoadMetricDAO();
}
