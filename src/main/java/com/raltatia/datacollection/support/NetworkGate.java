/*
 * Static helpers used across the SDK: checks that decide whether sending may happen now (active
 * network, connection speed, device models on Android 7.1.1), setup of the shared application
 * context and the crash catcher, package-metadata lookups that return -1 on failure, small file
 * utilities, a weighted random pick, and a probe for whether ExoPlayer classes load. isBlocked
 * reads AppContext.context, so initContext or initFromService must run before it is called.
 */
package com.raltatia.datacollection.support;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.CrashCatcher;
import com.raltatia.datacollection.CrashCatcherDelegate;
import com.raltatia.datacollection.apikey.ClientConfig;
import com.raltatia.datacollection.measurements.attribution.InstallationProvider;
import sdk.data.agent.core.common.FeatureFlags;
import app.telephony.monitor.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class NetworkGate {
    /**
     * Entries are compared against Build.MODEL in upper case. The list is a public ArrayList, so
     * it can change at runtime.
     */
    public static List<String> blacklistedModels = new ArrayList<String>();

    static {
        blacklistedModels.add("Z982");
        blacklistedModels.add("N9560");
        blacklistedModels.add("N9137");
        blacklistedModels.add("ZTE BLADE A330");
    }

    public static void initContext(Context context) {
        // An Application is stored as it is; any other context is swapped for its application
        // context, so the static fields never hold an activity or a service.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        AppContext.context = context;
        AppContext.applicationContext = context;
    }
    /**
     * Returns -1 when the package lookup fails or the context is null.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException | NullPointerException unused) {
            return -1;
        }
    }
    /**
     * Weights act as percentages. A roll of 1..100 picks index i when it is above the sum of the
     * earlier weights and at most that sum plus weight i. For example, with {30, 50, 20} a roll of
     * 45 falls in 30 < 45 ≤ 80, giving index 1. If the weights total less than 100, higher rolls
     * return -1, and a zero weight is never picked.
     */
    public static int pickWeightedIndex(int[] array) {
        if (array.length == 0) {
            return -1;
        }
        int bound = 100;
        // roll 1..100 and find the weight bucket it falls into
        int accum = new Random().nextInt(bound) + 1;
        int sum = 0;
        int retIndex = -1;
        for (int i=0; i<array.length; i++) {
            int weight = array[i];
            if (accum > sum && accum <= sum + weight) {
                retIndex = i;
                break;
            }
            sum += weight;
        }
        return retIndex;
    }
    public static void initFromService(Service service) {
        // Only AppContext.context is set; applicationContext is left unchanged.
        AppContext.context = service.getApplicationContext();
    }
    public static void createFileIfMissing(String path) {
        File file = new File(path);
        if (!file.exists()) {
            String.format("createFileIfDoesNotExist() called with: path = [%s] - Does not exist, trying to create a new file", path);
            try {
                // A failure is ignored; for example, a missing parent directory makes
                // createNewFile throw an IOException, which is swallowed.
                file.createNewFile();
            } catch (IOException e) {
            }
        }
    }
    public static boolean writeContentToFile(Context context, String fileName, String content) {
        String.format("[writeContentToFile] content: %s", content);
        // Empty content returns false without touching the file. Null content throws from isEmpty,
        // outside the try block.
        if (content.isEmpty()) {
            return false;
        }
        boolean returned = true;
        FileOutputStream fos;
        fos = null;
        try {
            // Mode 0 is MODE_PRIVATE, which replaces any existing file contents.
            fos = context.openFileOutput(fileName, 0);
            fos.write(content.getBytes());
        } catch (IOException | NullPointerException e) {
            returned = false;
        } finally {
            StreamUtils.close(fos);
        }
        return returned;
    }
    public static int getTargetSdkVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException | NullPointerException unused) {
            return -1;
        }
    }
    public static boolean isUnknownConnection() {
        int connectionSpeed = InstallationProvider.getInstance().getRunSpeed();
        // Both -1 and 0 count as unknown, and shouldSend3 then skips the daily report.
        return connectionSpeed == -1 || connectionSpeed == 0;
    }
    public static boolean isKnownBadDevice() {
        String model = Build.MODEL != null ? Build.MODEL.toUpperCase() : "";
        // Only release string "7.1.1" matches, compared exactly, combined with a listed model or
        // the listed model prefix.
        return Build.VERSION.RELEASE.equals("7.1.1")
                && (blacklistedModels.contains(model) || model.startsWith("TECNO"));
    }
    public static void doNothing() {}

    /**
     * True when nothing may be sent now: no connected network, or a device known to fail.
     */
    public static boolean isBlocked() {
        // A missing ConnectivityManager counts the same as having no network.
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return networkInfo == null || !networkInfo.isConnected() || isKnownBadDevice();
    }

    public static boolean canLoadExoPlayer(Context context) {
        try {
            // Building a track selector forces the ExoPlayer classes to load. A missing library
            // shows up as NoClassDefFoundError, an Error rather than an Exception, so it is caught
            // explicitly.
            new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            return true;
        } catch (NoClassDefFoundError | Exception unused) {
            return false;
        }
    }
    public static void initCrashCatcher(Context context) {
        String.format("[initialiseCrashCatcher] called in process: %s", Process.myPid());
        // The method returns early when a catcher exists; otherwise it loads the client config
        // from preferences, then creates the delegate and the catcher once each.
        if (CrashCatcher.instance != null) {
            return;
        }
        ClientConfig.fromPreferences(AppServices.InstanceHolder.INSTANCE);
        if (CrashCatcherDelegate.instance == null) {
            CrashCatcherDelegate.instance = new CrashCatcherDelegate();
        }
        CrashCatcherDelegate delegate = CrashCatcherDelegate.instance;
        String.format("[CrashCatcher.init()] pid: %s", Process.myPid());
        if (CrashCatcher.instance == null) {
            CrashCatcher.instance = new CrashCatcher(delegate);
        }
    }
    public static boolean isOreoOrLater() {
        // Throws NullPointerException when FeatureFlags has no instance; otherwise returns true on
        // API 26 and above.
        if (FeatureFlags.getInstance() == null) {
            throw null;
        }
        return Build.VERSION.SDK_INT >= 26;
    }
    public static boolean isNdcBackgroundProcess(Context context) {
        // Finds this process in the running-process list by its pid. A missing ActivityManager, a
        // null list, or no matching pid returns false.
        int myPid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList;
        if (activityManager == null) {
            processInfoList = new ArrayList<>();
        } else {
            processInfoList = activityManager.getRunningAppProcesses();
            if (processInfoList == null) {
                processInfoList = new ArrayList<>();
            }
        }
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = processInfoList.iterator();
        ActivityManager.RunningAppProcessInfo processInfo;
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            processInfo = iterator.next();
        } while (processInfo.pid != myPid);
        // A process with a null name counts as not the background process.
        return processInfo.processName != null && processInfo.processName.contains("ndc_background");
    }

}
