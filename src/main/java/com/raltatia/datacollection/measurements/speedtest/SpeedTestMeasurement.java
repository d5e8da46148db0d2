/*
 * Runs a three-step network speed test. start queues a latency task, a download task and an upload
 * task, builds one TransferStats result and runs the first task. Each task reports back through
 * the TransferListener callbacks. advanceState moves the shared state forward, records network
 * changes into the result and runs the next queued task, so the tasks run one after another. When
 * the queue empties, or the ping step finishes through onTestFinished, stop saves the result to
 * the speed table and may send it, and then the completion listeners are called. A static
 * cancelled flag halts progress for every instance.
 */
package com.raltatia.datacollection.measurements.speedtest;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.device.PermissionState;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.support.ConnectionProvider;
import com.raltatia.datacollection.apikey.ClientConfig;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.attribution.DataColumns;
import com.raltatia.datacollection.measurements.base.TimeData;
import com.raltatia.datacollection.measurements.interfaces.UdpResultStore;
import com.raltatia.datacollection.sending.SendScheduler;
import com.raltatia.datacollection.sending.UploadManager;
import com.raltatia.datacollection.support.AppServices;
import com.raltatia.datacollection.support.DatabaseHolder;
import app.telephony.monitor.ColumnDefinition;

import sdk.data.agent.core.common.FeatureFlags;
import sdk.core.engine.shared.lib.config.DownloadConfig;
import sdk.data.agent.core.common.config.SdkConfig;
import app.network.type.NetworkTypeResolver;
import app.device.capabilities.DeviceCapabilities;
import sdk.core.engine.shared.lib.network.NetworkGenerations;
import app.telephony.monitor.MonitorFactory;
import app.telephony.monitor.NetworkDetector;
import app.telephony.monitor.NetworkStateProvider;
import app.telephony.monitor.ServiceStateMonitor;
import app.telephony.SimManager;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.core.engine.shared.lib.test.speed.LatencyTask;
import sdk.core.engine.shared.lib.test.speed.TransferStats;
import sdk.core.engine.shared.lib.test.speed.TransferTask;
import app.download.transfer.DownloadTask;
import sdk.core.engine.shared.lib.test.speed.upload.UploadEnvironment;
import sdk.core.engine.shared.lib.test.speed.upload.UploadTask;
import app.sms.log.EventLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeedTestMeasurement extends BaseMeasurement implements TransferTask.TransferListener, ResultMeasurement, UdpResultStore {
    public static final String TABLE = "speed";

    /**
     * Copy-on-write, so each notification loop iterates a snapshot and a listener may register or
     * unregister while it is being called.
     */
    public final List<SpeedTestCompletionListener> listeners = new CopyOnWriteArrayList<>();
    public final DeviceCapabilities networkSource;
    public final Context context;
    public final SimManager telephonyUtil;
    public final NetworkTypeResolver connectionMonitor;
    /**
     * Built in the constructor from the configuration manager's current config; start reads its
     * chunk counts and passes it to all three tasks.
     */
    public transient DownloadConfig testConfig;
    /**
     * Created fresh by each start and handed to every task; updateReliability2 needs it to be
     * non-null.
     */
    public TransferStats result;
    /**
     * The bounds below are filled by applyConfig and read by start to choose each task's limits.
     */
    public int dlMin;
    public int dlMax;
    public int ulMin;
    public int ulMax;
    public int pingMin;
    public int pingMax;
    public transient EventLogger pingStats;
    public transient EventLogger downloadStats;
    public transient EventLogger uploadStats;
    public int chunkMin;
    public int chunkMax;
    /**
     * Both are passed unchanged to the UploadTask built in start.
     */
    public int cloudfrontChunkingMethod;
    public int cloudfrontChunkSize;
    public transient NetworkDetector chunkConfig;
    public transient MonitorFactory resultFactory;
    /**
     * Source of the download config and the chunk settings, and of the SdkConfig used for monitors
     * and for sending.
     */
    public final ConfigurationManager config;
    /**
     * Static, so cancelling affects every instance; start clears it.
     */
    public static boolean cancelled = false;

    /**
     * Takes dependencies from the app context and singletons, and passes null for the progress
     * listener, download config and probe reporter.
     */
    public SpeedTestMeasurement() {
        this(AppContext.context,
                ConnectionProvider.getSimManager(),
                PermissionState.getInstance(),
                null,
                new NetworkTypeResolver(AppContext.context, PermissionState.getInstance(), FeatureFlags.getInstance()),
                null,
                new NetworkDetector(new NetworkStateProvider(PermissionState.getInstance(),
                        (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE))),
                new MonitorFactory(null),
                ConfigurationManager.getInstance());
    }

    /**
     * Reads the download config and both CloudFront chunk settings from config.getCurrentConfig(),
     * then copies the test bounds through applyConfig.
     */
    public SpeedTestMeasurement(Context context, SimManager telephonyUtil, DeviceCapabilities networkSource,
            SpeedTestProgressListener progressListener, NetworkTypeResolver connectionMonitor,
                                DownloadConfig testConfig, NetworkDetector chunkConfig, MonitorFactory resultFactory, ConfigurationManager config) {
        DownloadConfig downloadConfig = DownloadConfig.fromConfig(config.getCurrentConfig());
        this.config = config;
        this.testConfig = downloadConfig;
        this.context = context;
        this.telephonyUtil = telephonyUtil;
        this.networkSource = networkSource;
        this.connectionMonitor = connectionMonitor;
        this.pingStats = new EventLogger();
        this.downloadStats = new EventLogger();
        this.uploadStats = new EventLogger();
        this.chunkConfig = chunkConfig;
        this.resultFactory = resultFactory;
        cloudfrontChunkingMethod = config.getCurrentConfig().getCloudfrontChunkingMethod();
        cloudfrontChunkSize = config.getCurrentConfig().getCloudfrontChunkSize();
        String chunkingMethodMessage = "mCloudfrontChunkingMethod: " + cloudfrontChunkingMethod;
        String chunkSizeMessage = "mCloudfrontChunkSize: " + cloudfrontChunkSize;

        applyConfig(downloadConfig);
    }

    /**
     * FIFO queue: start removes the first (latency) task, and each later advanceState removes the
     * next one.
     */
    public ArrayList<TransferTask> pendingTasks = new ArrayList<>();

    /**
     * Volatile because onTestProgress2 reads and writes it without the lock that the other
     * callbacks hold.
     */
    public volatile SpeedTestState state = SpeedTestState.NOT_STARTED;
    /**
     * Defaults to a no-op; the field is public and may be set to null, so every report is guarded
     * by a null check.
     */
    public SpeedTestProgressListener progressListener = new SpeedTestProgressListener() {
        @Override
        public void onProgress(TransferStats speedMeasurementResult, SpeedTestState state) {
        }
    };



    /**
     * Copies the download, upload, ping and chunk bounds; start later combines them by network and
     * mode.
     */
    public final void applyConfig(final DownloadConfig config) {
        dlMin = config.dlMin;
        dlMax = config.dlMax;
        ulMin = config.ulMin;

        pingMin = config.pingMin;
        pingMax = config.pingMax;

        chunkMin = config.chunkMin;

        ulMax = config.ulMax;
        chunkMax = config.chunkMax;
    }



    /**
     * Makes this measurement the task's listener, so the task's progress, finish and state calls
     * come back here, then appends it to the queue; the order of addTask calls is the order of
     * execution.
     */
    public final void addTask(TransferTask task) {
        task.listener = this;
        pendingTasks.add(task);
    }


    @Override
    public void onTestProgress2(final TransferStats speedMeasurementResult) {
        String message = "onTestProgress() called with: speedMeasurementResult = [" + speedMeasurementResult + "]";
        if (cancelled) {
            pendingTasks.clear();
            state = SpeedTestState.NOT_STARTED;

            return;
        }

        if(state == SpeedTestState.JUST_COMPLETED) {
            return;
        }

        if(progressListener!=null) {
            progressListener.onProgress(speedMeasurementResult, state);
        }
    }

    @Override
    public synchronized void onTestFinished(TransferStats speedMeasurementResult) {
        state.markCompleted();

        if (state != SpeedTestState.PING_RUNNING) {
            if(progressListener!=null) {
                progressListener.onProgress(speedMeasurementResult, state);
            }
            advanceState(speedMeasurementResult);
        } else {
            if(progressListener!=null) {
                progressListener.onProgress(speedMeasurementResult, state);
            }
            stop();
            for (SpeedTestCompletionListener listener : listeners) {
                listener.onComplete();
            }

            pendingTasks.clear();
            state = SpeedTestState.NOT_STARTED;
        }
    }


    @Override
    public synchronized void advanceState(TransferStats speedMeasurementResult) {

        if (cancelled) {
            return;
        }

        state = state.next();

        if(state == SpeedTestState.DL_STARTED || state == SpeedTestState.DL_RUNNING){
            state = SpeedTestState.UL_PREPARING;
        }

        // next() stops at the last state, so a call that comes after the run has completed ends
        // here and does nothing more.
        if(state == SpeedTestState.ALREADY_COMPLETED) {
            return;
        }

        // Update network state info.
        if (state == SpeedTestState.DL_PREPARING) {
            updateReliability2(TransferStats.Phase.LATENCY);
            updateReliability2(TransferStats.Phase.DOWNLOAD);
        } else if (state == SpeedTestState.UL_PREPARING) {
            updateReliability2(TransferStats.Phase.DOWNLOAD);
            updateReliability2(TransferStats.Phase.UPLOAD);
        }

        // With the queue empty, the run ends here: the state becomes JUST_COMPLETED, a last UPLOAD
        // reliability check runs, a final report goes out, and then stop and the completion
        // listeners run unless a cancel has come in.
        if (pendingTasks.isEmpty()) {
            if(state != SpeedTestState.ALREADY_COMPLETED) {
                state = SpeedTestState.JUST_COMPLETED;
            }
            updateReliability2(TransferStats.Phase.UPLOAD);

            if(progressListener!=null) {
                progressListener.onProgress(speedMeasurementResult, state);
            }

            if(!cancelled) {
                stop();
                for (SpeedTestCompletionListener listener : listeners) {
                    listener.onComplete();
                }
            }
        } else {
            // The next task runs on the same result object, so every phase accumulates into one
            // TransferStats; the report after execute carries the new state.
            TransferTask transferTask = pendingTasks.remove(0);
            transferTask.execute(speedMeasurementResult, AppContext.context);
            if(progressListener!=null) {
                progressListener.onProgress(speedMeasurementResult, state);
            }
        }
    }

    @Override
    public synchronized void skipState(TransferStats speedMeasurementResult) {
        state = state.next();

        if(state == SpeedTestState.DL_PREPARING || state == SpeedTestState.UL_PREPARING){
            state = state.next();
        }

        if(progressListener!=null) {
            progressListener.onProgress(speedMeasurementResult, state);
        }

        state = state.next();
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.CORE_X_SPEED;
    }


    /**
     * Needs the result created by start. It compares the current network with the one last
     * stored in result and records a transition code for the phase. For example, 4G to 3G records
     * 11, and 3G to 4G records 6.
     */
    public void updateReliability2(TransferStats.Phase phase) {

        int networkConnection = connectionMonitor.getActiveNetworkType();
        int cellularConnection = connectionMonitor.getCellularNetworkType(telephonyUtil.getDefaultTelephonyManager(context));

        String calledMessage = "updateReliability() called for [" + phase + "] with networkConnection = [" + networkConnection + "," + cellularConnection + "]";

        // A change of active network type takes precedence. It records 9 when the new type is 1
        // (treated as Wi-Fi in start) and 13 otherwise. Generation changes are checked only
        // when the type is unchanged and equals 0.
        if (result.networkType != networkConnection) {
            if (networkConnection == 1) {
                result.recordReliability(9, phase);
            } else {
                result.recordReliability(13, phase);
            }
            result.networkType = networkConnection;
        } else if (result.cellularType != cellularConnection &&
                networkConnection == 0) {

            NetworkGenerations.Generation oldGeneration = NetworkGenerations.fromNetworkType(result.cellularType);
            NetworkGenerations.Generation newGeneration = NetworkGenerations.fromNetworkType(cellularConnection);

            String switchMessage = "updateReliability() Generation switch " +
                    " [" + oldGeneration +
                    " , " + newGeneration + "]";

            // Codes by old and new generation: from 2G, 2, 5 or 7 for a new 2G, 3G/3.5G or 4G;
            // from 3G or 3.5G, 10, 3 or 6; from 4G, 12 for 2G or 11 for 3G/3.5G. Any other new
            // generation records 8.
            if (oldGeneration == NetworkGenerations.Generation.TWO_G) {
                if (newGeneration == NetworkGenerations.Generation.TWO_G) {
                    result.recordReliability(2, phase);
                } else if (newGeneration == NetworkGenerations.Generation.THREE_G || newGeneration == NetworkGenerations.Generation.THREE_POINT5_G) {
                    result.recordReliability(5, phase);
                } else if (newGeneration == NetworkGenerations.Generation.FOUR_G) {
                    result.recordReliability(7, phase);
                } else {
                    result.recordReliability(8, phase);
                }

            } else if (oldGeneration == NetworkGenerations.Generation.THREE_G || oldGeneration == NetworkGenerations.Generation.THREE_POINT5_G) {
                if (newGeneration == NetworkGenerations.Generation.TWO_G) {
                    result.recordReliability(10, phase);
                } else if (newGeneration == NetworkGenerations.Generation.THREE_G || newGeneration == NetworkGenerations.Generation.THREE_POINT5_G) {
                    result.recordReliability(3, phase);
                } else if (newGeneration == NetworkGenerations.Generation.FOUR_G) {
                    result.recordReliability(6, phase);
                } else {
                    result.recordReliability(8, phase);
                }

            } else if (oldGeneration == NetworkGenerations.Generation.FOUR_G) {
                if (newGeneration == NetworkGenerations.Generation.TWO_G) {
                    result.recordReliability(12, phase);
                } else if (newGeneration == NetworkGenerations.Generation.THREE_G || newGeneration == NetworkGenerations.Generation.THREE_POINT5_G) {
                    result.recordReliability(11, phase);
                } else if (newGeneration == NetworkGenerations.Generation.FOUR_G) {
                    // A 4G to 4G move with a different cellular type records nothing.
                    String incoherentMessage = "updateReliability() incoherent Scenario = [" + oldGeneration +
                            ", " + newGeneration + "] How can this be possible?!";
                } else {
                    result.recordReliability(8, phase);
                }
            } else {
                // An old generation outside 2G, 3G, 3.5G and 4G records nothing.
                String unhandledMessage = "updateReliability() unhandeled Scenario = [" + oldGeneration +
                        ", " + newGeneration + "]";
            }
        }
        // The latest active and cellular types are stored on every path, including when nothing was recorded.
        result.networkType = networkConnection;
        result.cellularType = cellularConnection;
    }

    @Override
    public synchronized void start(MeasurementInstruction speedTestMeasurementInstruction) {

        cancelled = false;

        SpeedTestState.resetAll();
        state = SpeedTestState.NOT_STARTED;
        // mode must be non-null because equals is called on it; only the exact string manual
        // counts as manual.
        boolean manualTest = speedTestMeasurementInstruction.mode.equals("manual");

        boolean connectedOnWifi = connectionMonitor.getActiveNetworkType() == 1;
        int minDownload = (connectedOnWifi ? dlMax : dlMin);
        int minUpload = (manualTest ? minDownload : ulMin);
        int minPing = (connectedOnWifi ? pingMax : pingMin);
        int minChunk = (manualTest ? minPing : chunkMin);

        int numChunksDownload = testConfig.downloadChunkCount;
        int numChunksUpload = testConfig.uploadChunks.size();

        LatencyTask latencyTask = new LatencyTask(numChunksDownload, numChunksUpload,  testConfig, uploadStats, chunkConfig, createNetworkInfo());
        addTask(latencyTask);

        // Non-manual runs put both the download task and the upload task in single-chunk mode.
        boolean singleChunkMode = !manualTest;
        DownloadTask downloadTask = new DownloadTask(context, telephonyUtil.getDefaultTelephonyManager(context), networkSource, minUpload, ulMax, testConfig, pingStats, chunkConfig, createNetworkInfo(), singleChunkMode);
        addTask(downloadTask);

        UploadTask uploadTask = new UploadTask(minChunk, chunkMax, testConfig, new UploadEnvironment(context, telephonyUtil.getDefaultTelephonyManager(context), networkSource, FeatureFlags.getInstance()),
                downloadStats, chunkConfig, createNetworkInfo(), singleChunkMode, cloudfrontChunkingMethod, cloudfrontChunkSize, null);
        addTask(uploadTask);

        TelephonyManager telephonyManager = telephonyUtil.getDefaultTelephonyManager(context);
        int activeNetworkType = connectionMonitor.getActiveNetworkType();
        int cellularNetworkType = connectionMonitor.getCellularNetworkType(telephonyManager);

        // The result's starting network types are the baseline for the first updateReliability2
        // call, so a change during the latency step is recorded at DL_PREPARING.
        result = new TransferStats(
                activeNetworkType,
                cellularNetworkType,
                new ArrayList<TransferStats.ServerEntry>());

        // Only the latency task starts here; advanceState pulls the other tasks off the queue.
        TransferTask transferTask = pendingTasks.remove(0);
        transferTask.execute(result, AppContext.context);

        // State becomes PING_RUNNING only after execute returns; start holds the lock that
        // advanceState takes, so the latency task's advanceState comes after it.
        state = SpeedTestState.PING_RUNNING;
    }

    /**
     * Each call builds a new monitor, using the two monitor options from SdkConfig.
     */
    public final ServiceStateMonitor createNetworkInfo() {
        TelephonyManager telephonyManager = telephonyUtil.getDefaultTelephonyManager(context);
        SdkConfig settings = config.config;
        return resultFactory.createMonitor(telephonyManager, settings.getMonitorFirstOption(), settings.getMonitorSecondOption());
    }

    @Override
    public MeasurementResult getResult() {
        return result;
    }

    public int getTimeout() {
        return 20000;
    }

    /**
     * The run's result is stored (core version columns, time, speed columns) and sent at once to
     * the speed path, as CORE_X_SPEED is reportable; then the listeners are told.
     */
    @Override
    public void stop() {
        // Nothing is saved without an instruction that asks for saving, or before start has made a
        // result; super.stop still runs in either case.
        if (instruction != null && instruction.saveToDatabase && result != null) {
            if (instruction.timestamp <= 0L) {
                instruction.timestamp = System.currentTimeMillis();
            }
            ContentValues values = new ContentValues();
            DataColumns.fillAppInfo(values);
            values.put(TimeData.TimeField.TIME.name(), instruction.timestamp);
            result.fillValues(values);
            MeasurementDatabase.getInstance().getWritableDatabase().insert(TABLE, null, values);
            SdkConfig sdkConfig = config.config;
            SendScheduler sendScheduler = SendScheduler.SchedulerHolder.INSTANCE;
            sendScheduler.delayConfig = sdkConfig;
            if (sendScheduler.isReportable(getType())) {
                UploadManager uploadManager = UploadManager.UploadManagerHolder.INSTANCE;
                uploadManager.credentials = ClientConfig.fromPreferences(AppServices.InstanceHolder.INSTANCE);
                // Sent on the calling thread, which during a run holds this object's lock from
                // onTestFinished or advanceState.
                uploadManager.sendTable(getType(), this, MeasurementDatabase.getInstance(),
                        UploadManager.UploadPriority.IMMEDIATE, sdkConfig);
            }
        }
        super.stop();
    }

    /** Columns of the speed table: the version columns, the time and the result's. */
    public static ColumnDefinition[] getColumns() {
        List<ColumnDefinition> columns = new ArrayList<>(Arrays.asList(DataColumns.DataUsageField.values()));
        columns.addAll(Arrays.asList(TimeData.TimeField.values()));
        columns.addAll(Arrays.asList(TransferStats.SpeedField.values()));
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
}
