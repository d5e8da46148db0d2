package com.calldorado.ui.settings.data_models;

import android.content.Context;

/**
 * Why a call setting is as it is: -1 nothing, 0 the user, 1 a permission is missing, 3 set by the
 * host app's developer, 4 another app on the phone shows the after-call screen.
 */
public class SettingFlag {

    private final int value;

    public SettingFlag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static String getText(Context context, SettingFlag flag) {
        switch (flag.getValue()) {
            case 0:
                return "Turned off by you";
            case 1:
                return "Needs a permission";
            case 3:
                return "Set by the app";
            case 4:
                return "Another app shows caller info";
            default:
                // Codes without a case, -1 and 2 among them, get an empty string.
                return "";
        }
    }
}
