package com.calldorado.configs;

import android.content.Context;

import com.calldorado.Calldorado;

/**
 * How the host app starts the SDK; init mode 4 starts it again after a reboot.
 */
public class AppConfig extends BaseConfig {

    public AppConfig(Context context) {
        super(context);
    }

    public int getInitMode() {
        return prefs.getInt("initMode", 0);
    }

    /** 1 while the terms wait for the user's acceptance, 2 once accepted. */
    public int getEulaState() {
        // Until a state is stored, it follows the EULA accepted through the host app. Once stored,
        // the stored value wins even if those conditions later change.
        return prefs.getInt("eulaState", Boolean.TRUE.equals(Calldorado.getAcceptedConditions(context).get(Calldorado.Condition.EULA)) ? 2 : 1);
    }

    public void setEulaAccepted() {
        put("eulaState", 2);
    }

    /** When the feature card was last tapped (-1: opened). */
    public void setFeatureClickTime(long time) {
        put("featureClickTime", time);
    }
}
