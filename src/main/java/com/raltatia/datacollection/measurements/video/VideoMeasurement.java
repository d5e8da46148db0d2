package com.raltatia.datacollection.measurements.video;

import android.content.Intent;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.schedules.monitors.IntensiveDataTransferReceiver;

/**
 * Stopping this measurement first broadcasts the intensive-data-transfer-off action, then runs the
 * base stop logic.
 */
public class VideoMeasurement extends com.raltatia.datacollection.measurements.BaseMeasurement {
    @Override
    public void stop() {
        // The explicit component means only IntensiveDataTransferReceiver gets this action.
        Intent intent = new Intent(AppContext.context, IntensiveDataTransferReceiver.class);
        intent.setAction("com.raltatia.action.INTENSIVE_DATA_TRANSFER_OFF");
        AppContext.context.sendBroadcast(intent);
        new StringBuilder().append("sendBroadcast() called with: action = [").append("com.raltatia.action.INTENSIVE_DATA_TRANSFER_OFF").append("]").toString();
        super.stop();
    }

    /**
     * Sets the shared offRequested flag on the receiver class.
     */
    public void requestIntensiveOff() {
        if (IntensiveDataTransferReceiver.getInstance() == null) {
            throw null;
        }
        IntensiveDataTransferReceiver.offRequested.set(true);
    }
}
