package com.obrazo.sdk.workers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.obrazo.sdk.database.AppDatabase;
import com.obrazo.sdk.utils.ForegroundObserver;
import com.obrazo.sdk.utils.MetricsStore;
import com.obrazo.sdk.utils.NullLogTree;
import com.obrazo.sdk.utils.ResultCache;
import com.obrazo.sdk.utils.SettingsManager;

import timber.log.Timber;
import util.log.Logger;

/**
 * Entry point of the tracking SDK: init once from the Application with the SDK key, then start or
 * stop tracking as the app's remote flag says, and clear everything stored on request.
 */
public class TrackingManager {

    public interface ClearUserDataCallback {
        void onResult(boolean success);
    }

    /**
     * Volatile so startTracking and stopTracking, which take no lock, see what init set.
     */
    private static volatile boolean initialized;
    /**
     * Read and written only on the main thread, through runOnMain.
     */
    private static ForegroundObserver observer;

    public static synchronized void init(Context context, String key) {
        // Without a key the SDK stays off: start and stop then do nothing.
        if (key == null || key.trim().isEmpty()) {
            Logger.log("TrackingManager: no key, tracking not initialised");
            return;
        }
        // Later calls, even with another key, change nothing.
        if (initialized) return;
        Timber.plant(new NullLogTree(context));
        AppDatabase.init(context);
        // Loads the stored settings row, or writes the first one.
        SettingsManager.getInstance();
        initialized = true;
    }

    public static void startTracking(Context context) {
        if (!initialized) {
            Logger.log("TrackingManager: startTracking before init");
            return;
        }
        SettingsManager settings = SettingsManager.getInstance();
        // Reloads the row, or writes a new one after clearUserData.
        settings.getSettings();
        settings.setFlagOne(true);
        // Lifecycle observers are added and removed on the main thread.
        runOnMain(() -> {
            if (observer == null) {
                observer = new ForegroundObserver();
                ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);
            }
        });
    }

    public static void stopTracking(Context context) {
        // Before init this returns without logging, unlike startTracking.
        if (!initialized) return;
        SettingsManager settings = SettingsManager.getInstance();
        settings.getSettings();
        settings.setFlagOne(false);
        runOnMain(() -> {
            if (observer != null) {
                ProcessLifecycleOwner.get().getLifecycle().removeObserver(observer);
                observer = null;
            }
        });
    }

    /**
     * Empties every SDK table and drops the copies the stores hold in memory, off the calling
     * thread. Needs no key: data stored under an earlier key is cleared too.
     */
    public static void clearUserData(Context context, ClearUserDataCallback callback) {
        // Builds the database if init never ran, so clearing works without a key.
        AppDatabase.init(context);
        new Thread(() -> {
            boolean success;
            try {
                // Caches first: a store built here writes its first row, which the clear removes.
                SettingsManager.getInstance().clearCache();
                MetricsStore.getInstance().clearCache();
                ResultCache.getInstance().clearCache();
                // Runs on this worker thread; Room rejects clearAllTables on the main thread.
                AppDatabase.getInstance().clearAllTables();
                success = true;
            } catch (Exception e) {
                Timber.e(e);
                success = false;
            }
            // Called on the worker thread, not the main thread.
            callback.onResult(success);
        }).start();
    }

    /**
     * Runs inline on the main thread; from any other thread it is posted and runs after the caller
     * returns.
     */
    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
