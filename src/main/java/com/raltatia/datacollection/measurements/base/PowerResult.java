package com.raltatia.datacollection.measurements.base;

import sdk.data.core.common.base.event.EventType;

public class PowerResult extends BatteryData {

    @Override
    public EventType getResultType() {
        // Any non-zero plugged value counts as connected, whatever the power source.
        if (plugged != 0) {
            return EventType.POWER_CONNECTED;
        }
        return EventType.POWER_DISCONNECTED;
    }

}
