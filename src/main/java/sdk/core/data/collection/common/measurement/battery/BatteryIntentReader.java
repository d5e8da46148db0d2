package sdk.core.data.collection.common.measurement.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reads the sticky battery intent; null when there is none.
 */
public class BatteryIntentReader {
    public final Context context;

    public BatteryIntentReader(Context context) {
        this.context = context;
    }

    public Intent getBatteryIntent() {
        // A null receiver registers nothing and only returns the last sticky battery broadcast, so
        // there is nothing to unregister.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
