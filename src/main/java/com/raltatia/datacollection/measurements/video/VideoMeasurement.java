/*
 * Runs a video playback test against the URL in SdkConfig and stores its result in the video
 * table. start resolves the server address, records the network types, builds a PlayerController
 * inside a new PlaybackMonitor, registers itself as that monitor's playback listener, broadcasts
 * the intensive data transfer ON action and plays. When the monitor reports FINISHED,
 * onStateChanged keeps the result, saves and may send it, and calls stop, which broadcasts the OFF
 * action. The remaining methods let the sending code read and delete stored rows.
 */
package com.raltatia.datacollection.measurements.video;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.apikey.ClientConfig;
import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.device.PermissionState;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.PlayerConfig;
import com.raltatia.datacollection.measurements.attribution.DataColumns;
import com.raltatia.datacollection.measurements.base.TimeData;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.measurements.interfaces.UdpResultStore;
import com.raltatia.datacollection.schedules.monitors.IntensiveDataTransferReceiver;
import com.raltatia.datacollection.sending.SendScheduler;
import com.raltatia.datacollection.sending.UploadManager;
import com.raltatia.datacollection.support.AppServices;
import com.raltatia.datacollection.support.DatabaseHolder;

import app.telephony.monitor.ColumnDefinition;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.common.shared.lib.core.utils.ConnectivityChecker;
import sdk.core.engine.shared.lib.test.video.NetworkInfo;
import sdk.core.engine.shared.lib.test.video.PlaybackState;
import sdk.core.engine.shared.lib.test.video.PlayerController;
import sdk.core.engine.shared.lib.test.video.ServerDetails;
import sdk.core.engine.shared.lib.test.video.VideoResult;
import sdk.data.agent.core.common.config.SdkConfig;

public class VideoMeasurement extends com.raltatia.datacollection.measurements.BaseMeasurement
        implements ResultMeasurement, UdpResultStore, PlaybackListener {
    public static final String TABLE = "video";

    /**
     * A new monitor is built on each start, so listeners from earlier runs are not carried over.
     */
    public transient PlaybackMonitor monitor;
    /**
     * Set only when a run reports FINISHED; until then getResult returns null.
     */
    public transient VideoResult result;

    @Override
    public MeasurementType getType() {
        return MeasurementType.CORE_X_RALTATIA_EXOPLAYER_VIDEOTEST;
    }

    /**
     * Plays the configured video (SdkConfig.videoUrl; none, nothing is played) through a
     * PlaybackMonitor; the run ends when the monitor tells FINISHED.
     */
    @Override
    public void start(MeasurementInstruction instruction) {
        SdkConfig config = ConfigurationManager.getInstance().config;
        // Without a URL, neither the monitor nor the ON broadcast is created.
        if (config.videoUrl == null) {
            onResultRequested();
            return;
        }
        // The start time becomes the row's TIME, not the finish time; a timestamp the caller has
        // already set is kept.
        if (instruction.timestamp <= 0L) {
            instruction.timestamp = System.currentTimeMillis();
        }
        Context context = AppContext.context;
        ConnectivityChecker connectivity = new ConnectivityChecker(PermissionState.getInstance(),
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Chunk sizes are not set here; PlaybackMonitor.startTest uses the SdkConfig sizes unless
        // this PlayerConfig already holds exactly four.
        PlayerConfig playerConfig = new PlayerConfig(instruction);
        playerConfig.serverInfo = new ServerDetails();
        playerConfig.serverInfo.url = config.videoUrl;
        playerConfig.serverInfo.host = Uri.parse(config.videoUrl).getHost();
        try {
            // Resolves the host by DNS on the calling thread, so start can block until the lookup
            // ends.
            playerConfig.serverInfo.ip = InetAddress.getByName(playerConfig.serverInfo.host).getHostAddress();
        } catch (Exception e) {
            // left unknown; the player reports the failure
        }
        playerConfig.networkInfo = new NetworkInfo();
        playerConfig.networkInfo.networkType = connectivity.currentNetwork();
        try {
            playerConfig.networkInfo.cellularType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getDataNetworkType();
        } catch (SecurityException e) {
            // without the phone state permission it stays unknown
        }
        monitor = new PlaybackMonitor(new PlayerController(context, connectivity));
        // Registered before perform so that this run's FINISHED event reaches onStateChanged.
        monitor.playbackListeners.add(this);
        // The ON broadcast is paired with the OFF broadcast in stop, which runs when FINISHED
        // arrives.
        context.sendBroadcast(new Intent(context, IntensiveDataTransferReceiver.class)
                .setAction(IntensiveDataTransferReceiver.ACTION_ON));
        monitor.perform(playerConfig);
    }

    @Override
    public void onTimeUpdate(VideoResult result, long time) {
        // the played time is in the result when the test ends
    }

    /** The finished test's result is stored, and sent at once (video is reportable). */
    @Override
    public void onStateChanged(VideoResult videoResult, PlaybackState state) {
        // Only FINISHED counts; the result is kept even when saving is off, and stop runs in both
        // cases.
        if (state != PlaybackState.FINISHED) {
            return;
        }
        result = videoResult;
        if (instruction != null && instruction.saveToDatabase) {
            ContentValues values = new ContentValues();
            DataColumns.fillAppInfo(values);
            values.put(TimeData.TimeField.TIME.name(), instruction.timestamp);
            videoResult.fillValues(values);
            MeasurementDatabase.getInstance().getWritableDatabase().insert(TABLE, null, values);
            SdkConfig config = ConfigurationManager.getInstance().config;
            SendScheduler sendScheduler = SendScheduler.SchedulerHolder.INSTANCE;
            sendScheduler.delayConfig = config;
            if (sendScheduler.isReportable(getType())) {
                final UploadManager uploadManager = UploadManager.UploadManagerHolder.INSTANCE;
                uploadManager.credentials = ClientConfig.fromPreferences(AppServices.InstanceHolder.INSTANCE);
                // Sent off the main thread, on which the player reports.
                new Thread(() -> uploadManager.sendTable(getType(), this, MeasurementDatabase.getInstance(),
                        UploadManager.UploadPriority.IMMEDIATE, config)).start();
            }
        }
        stop();
    }

    @Override
    public MeasurementResult getResult() {
        return result;
    }

    /** Columns of the video table: the version columns, the time and the result's. */
    public static ColumnDefinition[] getColumns() {
        List<ColumnDefinition> columns = new ArrayList<>(Arrays.asList(DataColumns.DataUsageField.values()));
        columns.addAll(Arrays.asList(TimeData.TimeField.values()));
        columns.addAll(Arrays.asList(VideoResult.VideoField.values()));
        return columns.toArray(new ColumnDefinition[0]);
    }

    @Override
    public DatabaseHolder getStore() {
        return MeasurementDatabase.getInstance();
    }

    @Override
    public void deleteRange(int firstId, int lastId) {
        getStore().getWritableDatabase().delete(TABLE, "_id>=? AND _id<=?",
                new String[]{String.valueOf(firstId), String.valueOf(lastId)});
    }

    /** At most 1000 rows, oldest first. */
    @Override
    public Cursor getCursor() {
        return getStore().getWritableDatabase().rawQuery("select * from " + TABLE + " order by _id asc limit 1000", null);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public void stop() {
        Intent intent = new Intent(AppContext.context, IntensiveDataTransferReceiver.class);
        intent.setAction("com.raltatia.action.INTENSIVE_DATA_TRANSFER_OFF");
        AppContext.context.sendBroadcast(intent);
        new StringBuilder().append("sendBroadcast() called with: action = [").append("com.raltatia.action.INTENSIVE_DATA_TRANSFER_OFF").append("]").toString();
        super.stop();
    }

    public void requestIntensiveOff() {
        // Without a receiver instance, throw null raises a NullPointerException; otherwise the
        // shared offRequested flag is set.
        if (IntensiveDataTransferReceiver.getInstance() == null) {
            throw null;
        }
        IntensiveDataTransferReceiver.offRequested.set(true);
    }
}
