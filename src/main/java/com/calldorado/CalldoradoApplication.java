package com.calldorado;

import android.content.Context;
import android.content.Intent;

import com.calldorado.configs.Configs;
import com.calldorado.phone.PhoneStateData;
import com.calldorado.receivers.chain.InitSdkReceiver;

/**
 * The SDK's process-wide state: its configs and the call state shared by the receivers.
 */
public class CalldoradoApplication {

    private static CalldoradoApplication instance;

    private final Context context;
    private final Configs configs;
    private PhoneStateData phoneStateData;

    private CalldoradoApplication(Context context) {
        this.context = context;
        this.configs = new Configs(context);
    }

    public static synchronized CalldoradoApplication getInstance(Context context) {
        if (instance == null) {
            instance = new CalldoradoApplication(context.getApplicationContext());
        }
        return instance;
    }

    public Configs getConfigs() {
        return configs;
    }

    public synchronized PhoneStateData getPhoneStateData() {
        if (phoneStateData == null) {
            phoneStateData = new PhoneStateData(context);
        }
        return phoneStateData;
    }

    /** The key stats rows are stored under: the app id from the manifest. */
    public String getAppKey() {
        return configs.getClientConfig().getAppId();
    }

    /** Sends the SDK init broadcast. */
    public static void initSdk(Context context, String from) {
        InitSdkReceiver.sendInitBroadcast(context, from);
    }

    /** Sends one of the SDK's own actions to this app's receivers. */
    public static void sendAction(Context context, String action) {
        if ("INIT_SDK_INTENT".equals(action)) {
            initSdk(context, action);
            return;
        }
        Intent intent = new Intent("com.calldorado.android.intent." + action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
