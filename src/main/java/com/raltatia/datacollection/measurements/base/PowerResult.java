package com.raltatia.datacollection.measurements.base;

import app.trigger.TriggerType;

public class PowerResult extends BatteryData {

    @Override
    public TriggerType getTriggerType() {
        // Any non-zero plugged value counts as connected, whatever the power source; a null one,
        // from a missing battery intent, does not.
        if (plugged != null && plugged != 0) {
            return TriggerType.POWER_CONNECTED;
        }
        return TriggerType.POWER_DISCONNECTED;
    }

}
