/*
 * Starts the SDK when an INITSDK or ACTION_POWER_CONNECTED broadcast arrives, the client config
 * allows init and no INITSDK action is already pending. It records the receive time, reads the
 * account id, app id and wsf flag from this app's manifest meta-data into the configs, and may
 * start GoogleSyncService. It then marks the SDK initialized, sends a local broadcast, and either
 * starts ForegroundStarter when no registration is stored or runs the upgrade path.
 * sendInitBroadcast produces the INITSDK broadcast for this app's own package, and the other
 * actions go down the chain. The package name is resolved by reflection using decodeString, which
 * needs encryptedData and seed, both set in the static block.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.data.SyncData;
import com.calldorado.services.GoogleSyncService;
import com.calldorado.util.IntentUtil;

import sms.ForegroundStarter;
import sms.Logger;

/**
 * <p>
 * Initiates the SDK from the manifest meta-data and then either processes an upgrade or, when no
 * record is stored yet, starts the foreground starter.
 * </p>
 */
public class InitSdkReceiver extends BaseChainReceiver {

    public static final String tag;
    public static byte[] encryptedData;
    /**
     * Set to 121 by initData; only its low three bits are used, and 121 & 7 = 1.
     */
    public static int seed = 0;

    public InitSdkReceiver(Context context) {
        super(context);
    }

    /**
     * Creates and sends an Intent for initializing the sdk
     *
     * @param context Context
     * @param from    Identification of the sending component
     */
    public static void sendInitBroadcast(Context context, String from) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.calldorado.android.intent.INITSDK");
            String packageName;
            try {
                // Seeds for decodeString come from seed and a fixed entry of encryptedData; the
                // resulting class and method are called on the context to get the package name.
                byte classSeed = (byte) (seed & 7);
                byte classLength = (byte) encryptedData[38];
                Class<?> clazz = Class.forName(decodeString(classSeed, classLength, classLength));
                byte methodSeed = (byte) encryptedData[38];
                byte methodLength = (byte) (methodSeed + 1);
                packageName = (String) clazz.getMethod(decodeString(methodSeed, methodLength, methodLength), null).invoke(context, null);
            } catch (Throwable th) {
                // Unwraps the InvocationTargetException from Method.invoke so callers see the real
                // failure.
                Throwable cause = th.getCause();
                if (cause == null) {
                    throw th;
                }
                throw cause;
            }
            intent.setPackage(packageName);
            // handleIntent logs this "from" extra to show which component asked for init.
            intent.putExtra("from", from);
            context.sendBroadcast(intent);
        } catch (Throwable undeclared) {
            // Checked exceptions from reflection leave as they are, without a throws clause.
            throw rethrow(undeclared);
        }
    }

    @Override
    public final void handleIntent(final Intent intent) {
        try {
            Configs config = CalldoradoApplication.getInstance(context).getConfigs();

            // Init only for an INITSDK or POWER_CONNECTED broadcast while the client config allows it
            if ((intent.getAction().equals("com.calldorado.android.intent.INITSDK") ||
                    intent.getAction().equals(Intent.ACTION_POWER_CONNECTED))
                    && config.getClientConfig().isInitEnabled() && !IntentUtil.isActionPending(context, "com.calldorado.android.intent.INITSDK")) {
                Logger.log(tag, " processing intent from " + intent.getStringExtra("from"));
                this.intent = intent;

                Configs config2 = CalldoradoApplication.getInstance(context).getConfigs();
                // The init time is stored before logging so the logged figure is this receipt time
                // minus the timing config's start time.
                config2.getSdkConfig().setInitReceiverTime(System.currentTimeMillis());

                Logger.log("timing", "init receiver " + (config2.getSdkConfig().getInitReceiverTime() - config2.getTimingConfig().getStartTime()));

                // Separates the missing-account failure from later failures: the general catch
                // rethrows an IllegalStateException only while this is still false.
                boolean accountIdChecked = false;
                try {
                    PackageManager manager = context.getPackageManager();
                    Context ctx = context;
                    String packageName;
                    try {
                        byte classSeed = (byte) (seed & 7);
                        byte classLength = (byte) encryptedData[38];
                        // Same reflective package lookup as in sendInitBroadcast, invoked on a
                        // local copy of the context.
                        Class<?> clazz = Class.forName(decodeString(classSeed, classLength, classLength));
                        byte methodSeed = (byte) encryptedData[38];
                        byte methodLength = (byte) (methodSeed + 1);
                        packageName = (String) clazz.getMethod(decodeString(methodSeed, methodLength, methodLength), null).invoke(ctx, null);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause == null) {
                            throw th;
                        }
                        throw cause;
                    }
                    // GET_META_DATA is needed, otherwise metaData comes back null.
                    Bundle metaData = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
                    if (metaData == null) {
                        // With no meta-data at all, the empty bundle makes accountId null, so the
                        // missing-account exception below fires.
                        metaData = Bundle.EMPTY;
                    }
                    String accountId = metaData.getString("com.calldorado.AccountId");
                    String appId = metaData.getString("com.calldorado.AppId");
                    metaData.getString("com.calldorado.StoreId");
                    boolean wsf = metaData.getBoolean("com.calldorado.wsf");
                    metaData.getBoolean("showTopBar");
                    // An empty account id is treated like a missing one and stops init before any
                    // config is written.
                    if (accountId == null || accountId.isEmpty()) {
                        throw new IllegalStateException("Missing account id --- Brightline init failed! Please refer to the integration guide at portal.brightline.example.");
                    }
                    accountIdChecked = true;
                    application.getConfigs().getClientConfig().setAccountId(accountId);
                    // The manifest app id is stored only when present and no app id is stored yet,
                    // so an existing value is never overwritten.
                    if (!(appId == null || application.getConfigs().getClientConfig().getAppId() != null)) {
                        application.getConfigs().getClientConfig().setAppId(appId);
                    }
                    SyncData syncData = application.getConfigs().getSdkConfig().getSyncData();
                    // A null SyncData counts as state "0"; any other state starts
                    // GoogleSyncService.
                    if (!(syncData != null ? syncData.getState() : "0").equals("0")) {
                        Intent intent2 = new Intent(context, GoogleSyncService.class);
                        context.startService(intent2);
                    }
                    application.getConfigs().getSdkConfig().setWsf(wsf);
                    Logger.log(tag, "wsf=" + wsf);
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.error(tag, "Failed to load meta-data, NameNotFound: " + e.getMessage());
                    throw new IllegalStateException("Missing account id --- Brightline init failed! Meta data can´t be found in the manifest, please refer to the integration guide at portal.brightline.example.");
                } catch (Exception e) {
                    // Failures after the account id was stored are only printed, so init still
                    // finishes with whatever was written.
                    if (e instanceof IllegalStateException && !accountIdChecked) {
                        throw (IllegalStateException) e;
                    }
                    e.printStackTrace();
                }

                // Set even when a later meta-data step failed and was swallowed.
                config2.getSdkConfig().setInitialized(true);
                // the host app hands over its third-party cleaner (Calldorado.p) on this local broadcast
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("CLEANER_CLASS_SET_IT_ACTION"));

                // ForegroundStarter runs when no registration exists; otherwise processUpgrade
                // uses the intent stored at the start of this branch.
                if (application.getConfigs().getSdkConfig().getRegistration() == null) {
                    new ForegroundStarter(context, tag, null);
                } else {
                    processUpgrade();
                }
            } else if (next != null) {
                next.handleIntent(intent);
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rebuilds an obfuscated string from the bytes of encryptedData
    private static String decodeString(short offsetSeed, short lengthSeed, short valueSeed)
    {
        int length = 23 - lengthSeed * 9;
        byte[] data = encryptedData;
        int offset = 26 - offsetSeed * 22;
        // The first byte is 97 plus six times valueSeed, before any table deltas are added.
        int value = valueSeed * 6 + 97;
        byte[] out = new byte[length];
        int last = length - 1;
        int index;
        if (data == null)
        {
            int nextOffset = offset;
            nextOffset++;
            index = 0;
            value = value + offset - 8;
            offset = nextOffset;
        }
        else
        {
            index = 0;
        }

        while (true)
        {
            // The current byte is written before the end check, so the last byte is written too;
            // each later byte adds the next table entry minus 8.
            out[index] = (byte) value;

            if (index == last)
            {
                break;
            }

            index++;
            byte delta = data[offset];
            offset++;
            value = value + delta - 8;
        }
        // High byte 0, so each byte maps to a char from 0 to 255.
        return new String(out, 0);
    }

    private static void initData()
    {
        encryptedData = new byte[] {
                                34, -75, -128, -125, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0
                                };
        // Fixed seed; sendInitBroadcast and handleIntent use only seed & 7.
        seed = 121;
    }

    // Lets a checked Throwable pass without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    static {
        // initData has to run before any reflective lookup, since decodeString reads encryptedData
        // and seed.
        initData();
        tag = InitSdkReceiver.class.getSimpleName();
    }
}
