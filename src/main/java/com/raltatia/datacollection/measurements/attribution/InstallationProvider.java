/*
 * Supplies device, SIM and installation attributes as strings, one per InstallationField constant,
 * through getDeviceProperty. A shared instance, created lazily by getInstance, caches the costlier
 * values in fields after the first non-null read: device id, its hash, phone type, operators, type
 * allocation code, FCM id and run speed. Later calls then return them without asking
 * TelephonyManager or SharedPreferences again. Reads of hardware identifiers depend on the API
 * level and, below 29, on the phone-state permission reported by PermissionState.
 */
package com.raltatia.datacollection.measurements.attribution;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.apikey.ClientConfig;
import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.device.PermissionState;
import com.raltatia.datacollection.support.AppServices;
import com.raltatia.datacollection.support.NetworkGate;
import com.raltatia.datacollection.support.RequestSigner;

import app.telephony.monitor.ColumnDefinition;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Time;
import java.util.Random;

public class InstallationProvider {
    /**
     * Holds the single shared instance; getInstance creates it on first use.
     */
    public static final class InstanceHolder {
        public static InstallationProvider instance;
    }

    public final ConfigurationManager configuration;
    public final Random random = new Random();
    public String deviceId;
    public String deviceIdTime;
    public String deviceIdHash;
    public String phoneType;
    public String networkOperator;
    public String simOperator;
    public String manufacturerCode;
    public String typeAllocationCode;
    public String fcmId;
    /**
     * -1 means not yet read. If preferences have no "runSpeed" value, it stays -1 and preferences
     * are asked again on the next call.
     */
    public int runSpeed = -1;

    public InstallationProvider(ConfigurationManager configurationManager) {
        configuration = configurationManager;
    }

    /**
     * The ConfigurationManager is only used when the instance is first created; later calls keep
     * the one captured then.
     */
    public synchronized static InstallationProvider getInstance() {
        ConfigurationManager configurationManager = ConfigurationManager.getInstance();

        synchronized (InstanceHolder.class) {
            if (InstanceHolder.instance == null) {
                InstanceHolder.instance = new InstallationProvider(configurationManager);
            }

            return InstanceHolder.instance;
        }
    }

    public int getRunSpeed() {
        if (runSpeed == -1) {
            runSpeed = AppServices.InstanceHolder.INSTANCE.getPreferences().getInt("runSpeed", -1);
        }

        return runSpeed;
    }

    public TelephonyManager getTelephonyManager(Context context) {
        // A null context gives a null manager, which every caller checks before reading telephony
        // data.
        if (context == null) return null;
        return (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Each case returns a string, or null where a cached field is still unset. Cases that break
     * out (PHONE_COUNT without a count, and default) return "".
     */
    public String getDeviceProperty(InstallationField field) {
        switch (field) {
            case MODEL:
                return Build.MODEL;
            case MANUFACTURER:
                return Build.MANUFACTURER;

            case DEVICE_ID:
                // The hash is computed once and cached. If getDeviceId yields null, str stays
                // null, so the cache stays empty and the hash is tried again on the next call.
                if (TextUtils.isEmpty(deviceIdHash)) { // Here we compute the hash
                    String deviceId = getDeviceId();
                    String str = null;

                    if (deviceId != null) {
                        byte[] data = deviceId.getBytes();
                        try {
                            MessageDigest md;
                            // Uses the first available digest in the order MD5, MD2, SHA-512,
                            // SHA-256. If none exists, the thrown NoSuchAlgorithmException sends
                            // control to the HMAC fallback.
                            if (isDigestAvailable("MD5")) {
                                md = MessageDigest.getInstance("MD5");
                            } else if (isDigestAvailable("MD2")) {
                                md = MessageDigest.getInstance("MD2");
                            } else if (isDigestAvailable("SHA-512")) {
                                md = MessageDigest.getInstance("SHA-512");
                            } else if (isDigestAvailable("SHA-256")) {
                                md = MessageDigest.getInstance("SHA-256");
                            } else {
                                throw new NoSuchAlgorithmException();
                            }

                            md.update(data);

                            StringBuilder sb = new StringBuilder(); // Hex representation of result array.
                            for (byte bt : md.digest()) {
                                // Bytes are written without zero padding: byte 0x0A adds "a" and
                                // 0xFF adds "ff", so the length of the hex string varies.
                                sb.append(Integer.toHexString(bt & 0xFF));
                            }
                            str = sb.toString();
                        } catch (NoSuchAlgorithmException e) {
                            str = RequestSigner.hmacSha256Hex(data, "");
                        }
                    }
                    deviceIdHash = str;
                }
                return deviceIdHash;

            case DEVICE_ID_TIME:
                return getDeviceIdFromTime2();
            case SERIAL:
                // Below API 26 the serial comes from Build.SERIAL. On API 26 to 28,
                // Build.getSerial is used only with phone-state permission. On API 29 and up, or
                // without permission, the result is "unknown".
                if (Build.VERSION.SDK_INT < 29) {
                    if (Build.VERSION.SDK_INT < 26) {
                        return Build.SERIAL;
                    }
                    if (PermissionState.InstanceHolder.INSTANCE.hasPhoneStatePermission()) {
                        return Build.getSerial();
                    }
                }
                return "unknown";

            case TOS_APP_VERSION_CODE:
                return NetworkGate.getVersionCode(AppContext.context) + "";

            case PHONE_TYPE:
                if (phoneType == null) {
                    TelephonyManager telephonyManager = getTelephonyManager(AppContext.context);
                    if (telephonyManager != null) {
                        // Known phone types map to names, and any other value becomes its decimal
                        // text. If no TelephonyManager is available, phoneType stays null and null
                        // is returned.
                        int ptypeInt = telephonyManager.getPhoneType();
                        switch (ptypeInt) {
                            case TelephonyManager.PHONE_TYPE_CDMA:
                                phoneType = "CDMA";
                                break;
                            case TelephonyManager.PHONE_TYPE_GSM:
                                phoneType = "GSM";
                                break;
                            case TelephonyManager.PHONE_TYPE_NONE:
                                phoneType = "None";
                                break;
                            case TelephonyManager.PHONE_TYPE_SIP:
                                phoneType = "SIP";
                                break;
                            default:
                                phoneType = ptypeInt + "";
                        }
                    }
                }
                return phoneType;

            case TOS_NETWORK_ID:
                if (networkOperator == null) {
                    // loadSimInfo fills networkOperator, simOperator and manufacturerCode
                    // together. Each case reloads only when its own field is still null.
                    loadSimInfo();
                }
                return networkOperator;

            case TOS_NETWORK_ID_SIM:
                if (simOperator == null) {
                    loadSimInfo();
                }
                return simOperator;
            case CLIENT_CODE:
                return ClientConfig.fromPreferences(AppServices.InstanceHolder.INSTANCE).clientCode;
            case COLLECTION_SPEED:
                return String.valueOf(getRunSpeed());
            case TOS_TIME:
                // Current epoch milliseconds as text, taken fresh on each call and never cached.
                return System.currentTimeMillis() + "";
            case MANUFACTURER_CODE:
                if (manufacturerCode == null) {
                    loadSimInfo();
                }
                return manufacturerCode;
            case TYPE_ALLOCATION_CODE:
                try {
                    if (typeAllocationCode == null) {
                        // On API 29 and up the code comes from TelephonyManager; below that it
                        // comes from the device id. Example: a 15-digit id gives its first 8
                        // digits, while an id shorter than 8 characters, or null, is used as is.
                        // Any exception leaves the field unchanged, so null can be returned.
                        if (Build.VERSION.SDK_INT >= 29) {
                            TelephonyManager telephonyManager = getTelephonyManager(AppContext.context);
                            if (telephonyManager != null) {
                                typeAllocationCode = telephonyManager.getTypeAllocationCode();
                            }
                        } else {
                            // Before API 29 the TAC is taken from the first 8 digits of the device id
                            String deviceId = getDeviceId();
                            if (deviceId == null || deviceId.length() < 8) {
                                typeAllocationCode = deviceId;
                            } else {
                                typeAllocationCode = deviceId.substring(0, 8);
                            }
                        }
                    }
                } catch (Exception e) {

                }
                return typeAllocationCode;
            case PACKAGE_NAME:
                if (AppContext.context != null) {
                    return AppContext.context.getPackageName();
                }
                return null;
            case FCM_ID:
                if (fcmId == null) {
                    SharedPreferences prefs = AppServices.InstanceHolder.INSTANCE.getPreferences();
                    // The "" default is cached too, so an "fcmId" stored later is not seen by this
                    // instance.
                    fcmId = prefs.getString("fcmId", "");
                }
                return fcmId;
            case ANDROID_TARGET_SDK:
                return String.valueOf(NetworkGate.getTargetSdkVersion(AppContext.context));
            case CONFIG_ID:
                return String.valueOf(configuration.config.getConfigRevision());
            case PHONE_COUNT:
                // -1 marks no count. Below API 23, or with no manager, it stays -1 and the case
                // returns "". A device reporting 2 gives "2".
                int phoneCount = -1;
                TelephonyManager telephonyManager = getTelephonyManager(AppContext.context);
                if (telephonyManager != null && Build.VERSION.SDK_INT >= 23) {
                    phoneCount = telephonyManager.getPhoneCount();
                }

                if (phoneCount > -1) {
                    return String.valueOf(phoneCount);
                }
                break;
            case SDK_GENERATION:
                return String.valueOf(3);
            default:
                break;
        }

        return "";
    }

    /**
     * Tests a digest by requesting an instance; only NoSuchAlgorithmException counts as
     * unavailable.
     */
    public final boolean isDigestAvailable(String name) {
        try {
            MessageDigest.getInstance(name);
            return true;
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    public boolean isPackageInstalled(String packagename, PackageManager packageService) {
        try {
            // A lookup with flags 0; only NameNotFoundException maps to false, and any other
            // exception propagates.
            packageService.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false; // The package is not installed
        }
    }

    public final String getDeviceId() {
        // The id is cached only once it is non-empty. It is read only below API 29, with a context
        // and phone-state permission; otherwise it stays unset and is retried on the next call.
        if (TextUtils.isEmpty(deviceId)) {
            if (Build.VERSION.SDK_INT < 29
                    && AppContext.context != null
                    && PermissionState.InstanceHolder.INSTANCE.hasPhoneStatePermission()) {
                TelephonyManager telephonyManager = getTelephonyManager(AppContext.context);
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                }
            }
        }

        return deviceId;
    }

    public String getDeviceIdFromTime2() {
        String message = "getDeviceIdFromTime() called instance " + this;
        // Checked first in memory, then in preferences under "DEVICE_ID_TIME". A new id is created
        // only when both are empty, then persisted, so it survives restarts.
        if (deviceIdTime != null) {
            return deviceIdTime;
        } else {
            deviceIdTime = AppServices.InstanceHolder.INSTANCE.getPreferences().getString("DEVICE_ID_TIME", null);
            // When device does not have deviceID yet
            if (deviceIdTime == null) {
                // Initialize its deviceID with a value composed of the current time and random chars
                //  to create a unique id from this device
                StringBuilder id = new StringBuilder();
                StringBuilder subId = new StringBuilder(8);
                for (int i = 0; i < 8; i++) {
                    // nextInt(62) picks an index from 0 to 61, which covers the whole 62-character
                    // alphabet of digits and letters.
                    char tempChar = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(62));
                    subId.append(tempChar);
                }

                // Format is epoch milliseconds, an underscore, then the 8 random characters.
                deviceIdTime = id.append(System.currentTimeMillis()).append("_").append(subId.toString())
                        .toString();
                // apply writes asynchronously; the in-memory field already holds the value for any
                // call before the write lands.
                AppServices.InstanceHolder.INSTANCE.getPreferences().edit().putString("DEVICE_ID_TIME", deviceIdTime).apply();
            }
        }
        return deviceIdTime;
    }

    /**
     * getManufacturerCode is reached only behind the explicit SDK_INT >= 29 check inside.
     */
    @SuppressLint("NewApi")
    public final void loadSimInfo() {
        TelephonyManager telephonyManager = getTelephonyManager(AppContext.context);
        if (telephonyManager != null) {
            networkOperator = telephonyManager.getNetworkOperator();
            simOperator = telephonyManager.getSimOperator();
            if (Build.VERSION.SDK_INT >= 29) {
                manufacturerCode = telephonyManager.getManufacturerCode();
            }
        }
    }

    /**
     * As with the other column enums, the constant name is the key and getIntroducedVersion
     * exposes the minimum version. The declared valueType can differ from what getDeviceProperty
     * returns: TOS_TIME declares java.sql.Time but yields milliseconds as text.
     */
    public enum InstallationField implements ColumnDefinition {
        MODEL(3000000, String.class),

        MANUFACTURER(3000000, String.class),

        DEVICE_ID(3000000, String.class),

        DEVICE_ID_TIME(3009000, String.class),

        SERIAL(3009000, String.class),

        TOS_APP_VERSION_CODE(3000000, String.class),

        PHONE_TYPE(3006000, String.class),

        TOS_NETWORK_ID(3000000, String.class),

        TOS_NETWORK_ID_SIM(3000000, String.class),

        COLLECTION_SPEED(3002000, Integer.class),

        TOS_TIME(3005000, Time.class),

        CLIENT_CODE(3006000, String.class),

        TYPE_ALLOCATION_CODE(3009000, String.class),

        PACKAGE_NAME(3023000, String.class),

        FCM_ID(3023000, String.class),

        ANDROID_TARGET_SDK(3024000, Integer.class),

        CONFIG_ID(3025000, Integer.class),

        MANUFACTURER_CODE(3044000, String.class),

        PHONE_COUNT(3048000, Integer.class),

        SDK_GENERATION(3055000, Integer.class);

        public final Class valueType;
        public final int minVersion;

        InstallationField(int minVersion, Class type) {

            this.valueType = type;
            this.minVersion = minVersion;
        }

        @Override
        public int getIntroducedVersion() {
            return this.minVersion;
        }

        @Override
        public String getName() {
            return this.name();
        }

        @Override
        public Class getType() {
            return this.valueType;
        }
    }
}
