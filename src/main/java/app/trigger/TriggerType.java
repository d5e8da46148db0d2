package app.trigger;

/**
 * Declaration order fixes each constant's ordinal(), so reordering changes any value that relies
 * on it. Several kinds come in opposite pairs, such as SCREEN_ON/SCREEN_OFF and
 * POWER_CONNECTED/POWER_DISCONNECTED.
 */
public enum TriggerType {
    EMPTY,

    ONE_SHOT,

    PERIODIC,

    REFRESH_BASE_ROUTINES,

    SCREEN_ON,

    SCREEN_OFF,

    // Signifies a battery below threshold trigger
    BATTERY_LOW,

    // Signifies a battery okay trigger
    BATTERY_OKAY,

    // Signifies Wi-Fi on
    WIFI_ON,

    // Signifies Wi-Fi off
    WIFI_OFF,

    // Signifies Wi-Fi connected
    WIFI_CONNECTED,

    // Signifies Wi-Fi disconnected
    WIFI_DISCONNECTED,

    // Signifies call started
    CALL_STARTED,

    // Signifies call ended
    CALL_ENDED,

    // Signifies significant motion
    SIGNIFICANT_MOTION,

    // Signifies device boot
    DEVICE_BOOT,

    // Signifies device shut down
    DEVICE_SHUTDOWN,

    // Signifies recent device location is available
    HAS_RECENT_LOCATION,

    // Signifies that there is no suitably recent device location available
    LACKS_RECENT_LOCATION,

    // Signifies that power connected
    POWER_CONNECTED,

    // Signifies that power removed
    POWER_DISCONNECTED,

    SIGNIFICANT_LOCATION_AND_TIME_CHANGE,

    // Signifies that intensive data transfer has stopped
    INTENSIVE_DATA_TRANSFER_OFF,

    // Signifies that intensive data transfer has occurred
    INTENSIVE_DATA_TRANSFER_ON;
}
