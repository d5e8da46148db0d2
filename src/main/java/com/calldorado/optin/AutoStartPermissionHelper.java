/*
 * Opens the vendor-specific auto-start settings screen for the device brand and reports whether
 * such a screen is likely needed. requestPermission picks one per-brand opener from the lowercased
 * Build.BRAND. Each opener first checks that the vendor's settings package is installed, then
 * tries one or more explicit activity components in a fixed order through launchComponent. An
 * opener returns true as soon as one start call does not throw, and false when the package is
 * absent or every attempt fails. needsAutoStartPermission applies the same brand and package
 * checks plus an Android major-version rule, and all these methods share the stored Activity.
 */
package com.calldorado.optin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/**
 * Process-wide singleton; the Activity passed on the first getInstance call is kept, later
 * getInstance callers' Activities are ignored, and requestPermission replaces it with its own.
 */
public final class AutoStartPermissionHelper {
    /**
     * Set once by getInstance and never cleared, so one helper serves the whole process.
     */
    private static AutoStartPermissionHelper instance = null;
    /**
     * Read by launchComponent, openAppSettings and needsAutoStartPermission, so whichever Activity
     * was stored last is the one they act on.
     */
    private Activity activity;


    private AutoStartPermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public interface MaterialDialogListener {
    }

    private static final String TAG = "AutoStartPermissionHelper";

    // Huawei
    private boolean openHuaweiAutoStart(Activity context) {
        // No launch can succeed without the system package, so when it is absent the method
        // returns false without trying any component.
        if (isPackageInstalled(context, "com.huawei.systemmanager")) {

            try {
                // Three component names are tried in turn. launchComponent rethrows on failure,
                // which moves control into the next catch, and the first start that does not throw
                // ends the method with true.
                return launchComponent("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    return launchComponent("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                } catch (Exception e1) {
                    e1.printStackTrace();

                    try {
                        return launchComponent("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        // Reached when the package is missing or all three attempts threw.
        return false;
    }

    private boolean openAsusAutoStart(Activity context) {
        if (isPackageInstalled(context, "com.asus.mobilemanager")) {

            try {
                // Only a single component is tried here; if it throws, the trace is printed and
                // the method falls through to false.
                return launchComponent("com.asus.mobilemanager", "com.asus.mobilemanager.powersaver.PowerSaverSettings");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean openXiaomiAutoStart(Activity context) {
        if (isPackageInstalled(context, "com.miui.securitycenter")) {

            try {
                // A failure here is only logged at debug level rather than printed as a stack
                // trace, and the result is false.
                return launchComponent("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            } catch (Exception e) {
                Log.d(TAG, "autoStartXiaomi: " + e);
            }
        }
        return false;
    }

    private boolean openVivoAutoStart(Activity context) {
        // Entered if either package is installed, but the attempts below alternate between both
        // packages regardless of which one was found. A component of the absent package simply
        // throws, and the next one is tried.
        if (isPackageInstalled(context, "com.iqoo.secure") || isPackageInstalled(context, "com.vivo.permissionmanager")) {

            try {
                return launchComponent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    return launchComponent("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
                } catch (Exception e1) {
                    e1.printStackTrace();

                    try {
                        return launchComponent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    private boolean openOppoAutoStart(Activity context) {
        // Any one of three packages admits the four attempts below, tried in order. The last two
        // failures are swallowed without printing a trace.
        if (isPackageInstalled(context, "com.coloros.safecenter") || isPackageInstalled(context, "com.oppo.safe") || isPackageInstalled(context, "com.coloros.oppoguardelf")) {

            try {
                return launchComponent("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    return launchComponent("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
                } catch (Exception e1) {
                    e1.printStackTrace();

                    try {
                        return launchComponent("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
                    } catch (Exception e2) {
                        try {
                            // The last attempt pairs the third package with the same class name as
                            // the first attempt; if it also throws, control falls out to return
                            // false.
                            return launchComponent("com.coloros.oppoguardelf", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                        } catch (Exception e3) {

                        }

                    }
                }
            }
        }
        return false;
    }

    private boolean openLetvAutoStart(Activity context) {
        if (isPackageInstalled(context, "com.letv.android.letvsafe")) {

            try {
                return launchComponent("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean openNokiaAutoStart(Activity context) {
        if (isPackageInstalled(context, "com.evenwell.powersaving.g3")) {

            try {
                return launchComponent("com.evenwell.powersaving.g3", "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean isPackageInstalled(Context context, String packageName) {
        // Scans the full installed-application list on every call, with no flags, and compares
        // exact package names. Each brand check therefore repeats the whole scan.
        for (ApplicationInfo packageInfo : context.getPackageManager().getInstalledApplications(0)) {
            if (packageInfo.packageName.equals(packageName)) {
                Log.d(TAG, "Package for " + packageName + " found!");
                return true;
            }
        }
        // A miss is only known after every installed app has been compared.
        Log.d(TAG, "Package for " + packageName + " NOT found!");
        return false;
    }

    public static AutoStartPermissionHelper getInstance(Activity activity) {

        if (instance == null) {
            synchronized (AutoStartPermissionHelper.class) {
                // Checked again under the class lock, so two threads that both saw null still
                // create only one instance.
                if (instance == null) {

                    instance = new AutoStartPermissionHelper(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Starts the explicit component from the page returned by getTopPage on the stored Activity,
     * using a fixed request code. The stored Activity must be an OptinActivity or the cast throws.
     * That exception, like a missing component, is printed and rethrown so the calling opener can
     * try its next candidate.
     */
    private boolean launchComponent(String packageName, String className) throws Exception {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));

            ((OptinActivity) activity).getTopPage().startActivityForResult(intent, 59731);

            // True only means the start call returned; it says nothing about what the user does in
            // the opened screen.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Opens the system app-details screen using the stored Activity directly rather than the top
     * page used by launchComponent.
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package-scheme URI built from this app's own package name selects which app's
        // details screen is shown.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Returns true when the brand matches a handled brand and the listed settings package is
     * installed. Any exception, such as a release string that does not parse as a number, makes it
     * return false.
     */
    public boolean needsAutoStartPermission() {
        try {
            int sdk;
            String brand = Build.BRAND.toLowerCase();

            String androidVersion = Build.VERSION.RELEASE;
            // Keeps only the major version: "8.1.0" is cut to "8" and parsed as 8, while "11" has
            // no dot and is parsed whole as 11.
            if (androidVersion.contains(".")) {
                sdk = Integer.parseInt(androidVersion.substring(0, androidVersion.indexOf(".")));
            } else {
                sdk = Integer.parseInt(androidVersion);
            }
            Log.d(TAG, "Android version: " + sdk + ", brand = " + brand);

            // Brands are compared as exact lowercase strings in this order, and the first brand
            // whose package is found returns true.
            if (brand.equals("letv") && isPackageInstalled(activity, "com.letv.android.letvsafe")) {
                return true;
            }
            if (brand.equals("oppo") && isPackageInstalled(activity, "com.coloros.safecenter")) {
                return true;
            }
            if (brand.equals("oppo") && isPackageInstalled(activity, "com.coloros.oppoguardelf")) {
                return true;
            }
            if (brand.equals("vivo") && isPackageInstalled(activity, "com.iqoo.secure")) {
                return true;
            }
            if (brand.equals("nokia") && isPackageInstalled(activity, "com.evenwell.powersaving.g3")) {
                return true;
            }
            if (brand.equals("asus") && isPackageInstalled(activity, "com.asus.mobilemanager")) {
                return true;
            }
            if (brand.equals("xiaomi") && isPackageInstalled(activity, "com.miui.securitycenter")) {
                return true;
            }
            if (brand.equals("huawei") && isPackageInstalled(activity, "com.huawei.systemmanager")) {
                // Major versions 7 and 8 report no need even when the package is present. For
                // example, "8.0.0" gives 8 and returns false, while "9" gives 9 and returns true.
                if (sdk >= 7 && sdk <= 8) {
                    return false;
                }

                return true;
            }

            // Same package and same version rule as the brand just above.
            if (brand.equals("honor")) {
                if (isPackageInstalled(activity, "com.huawei.systemmanager")) {
                    if (sdk >= 7 && sdk <= 8) {
                        return false;
                    }

                    return true;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "isAutoStartManufacture: " + e);
            return false;
        }
        // Unknown brands, or a known brand without its package, end here.
        return false;
    }

    public boolean isHuaweiOrHonor() {
        // Lowercases the brand before comparing, so mixed-case values match just as the
        // equalsIgnoreCase checks below do.
        return (Build.BRAND.toLowerCase().equals("huawei") || Build.BRAND.toLowerCase().equals("honor"));
    }

    public boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.BRAND);
    }

    public boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.BRAND);
    }

    public boolean requestPermission(Activity activity) {
        // Stored first because launchComponent reads this field, not the parameter; the parameter
        // passed on to the openers is only used for package checks.
        this.activity = activity;
        String brand = Build.BRAND.toLowerCase();
        Log.d(TAG, "requestPermission: android version = " + Build.VERSION.RELEASE + ", brand = " + brand);

        // The first two brands share one opener. A brand with no case returns false without
        // launching anything.
        switch (brand) {
            case "huawei":

                return openHuaweiAutoStart(activity);
            case "honor":
                return openHuaweiAutoStart(activity);
            case "xiaomi":
                return openXiaomiAutoStart(activity);
            case "letv":
                return openLetvAutoStart(activity);
            case "oppo":
                return openOppoAutoStart(activity);
            case "vivo":
                return openVivoAutoStart(activity);
            case "nokia":
                return openNokiaAutoStart(activity);
            case "asus":
                return openAsusAutoStart(activity);
        }

        return false;
    }
}
