/*
 * Adapts a PlayerController to the measurement interfaces. startTest wires the controller to this
 * object and gives it the server, network and chunk settings, and perform then plays. Each event
 * that reaches the overridden callbacks is forwarded to every PlaybackListener as a PlaybackState
 * together with currentResult. publishResult copies the finished PlaybackStats into a new
 * VideoResult, makes it current, reports FINISHED and then calls the completion listeners.
 * currentResult is the state that all callbacks share; until publishResult it is empty apart from
 * the status that setPlayerStatus writes into it.
 */
package com.raltatia.datacollection.measurements.video;

import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.PlayerConfig;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.measurements.speedtest.SpeedTestCompletionListener;
import com.raltatia.datacollection.measurements.speedtest.SpeedTestObserver;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.data.agent.core.common.config.SdkConfig;
import sdk.core.engine.shared.lib.test.video.IntentSender;
import sdk.core.engine.shared.lib.test.video.NetworkInfo;
import sdk.core.engine.shared.lib.test.video.PlaybackState;
import sdk.core.engine.shared.lib.test.video.PlaybackStats;
import sdk.core.engine.shared.lib.test.video.PlayerController;
import sdk.core.engine.shared.lib.test.video.VideoResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlaybackMonitor implements ResultMeasurement, IntentSender {
    /**
     * Completion listeners, called after FINISHED has gone to the playback listeners.
     */
    public final transient List<SpeedTestCompletionListener> speedTestListeners;
    public final transient List<SpeedTestObserver> speedTestObservers;
    public final transient List<PlaybackListener> playbackListeners;
    /**
     * Starts as an empty VideoResult, so events before the first publishResult still carry an
     * object. publishResult replaces it rather than filling it in, so a listener keeps whatever
     * object it was given.
     */
    public VideoResult currentResult;
    /**
     * The player that does the playback; startTest fills in its settings and perform calls play.
     */
    public final PlayerController state;

    public PlaybackMonitor(PlayerController state) {
        this.speedTestListeners = new CopyOnWriteArrayList<>();
        this.speedTestObservers = new CopyOnWriteArrayList<>();
        this.playbackListeners = new CopyOnWriteArrayList<>();
        this.state = state;
        currentResult = new VideoResult();
    }

    @Override
    public void publishResult(PlaybackStats result) {
        // Fields are copied one by one into a fresh result; the server fields stay at their
        // VideoResult defaults when serverDetails is null.
        VideoResult newResult = new VideoResult();
        newResult.videoHost = result.videoHost;
        newResult.startTime = result.startTime;
        newResult.endTime = result.endTime;
        newResult.timeToFirstFrame = result.timeToFirstFrame;
        newResult.bufferingDuration = result.bufferingDuration;
        newResult.bufferingCount = result.bufferingCount;
        newResult.playbackDuration = result.playbackDuration;

        newResult.downloadedBytes = result.downloadedBytes;
        newResult.videoDuration = result.videoDuration;
        newResult.bitrate = result.bitrate;
        newResult.resolution = result.resolution;

        newResult.platform = result.platform;
        newResult.status = result.status;
        newResult.playerVersion = result.playerVersion;

        newResult.initialBitrate = result.initialBitrate;
        newResult.finalBitrate = result.finalBitrate;
        newResult.initialResolution = result.initialResolution;
        newResult.finalResolution = result.finalResolution;
        newResult.bitrateChanges = result.bitrateChanges;
        newResult.resolutionChanges = result.resolutionChanges;
        newResult.droppedFrames = result.droppedFrames;
        newResult.stallCount = result.stallCount;
        newResult.stallDuration = result.stallDuration;
        newResult.interruptions = result.interruptions;

        if (result.serverDetails != null) {
            newResult.serverIp = result.serverDetails.ip;
            newResult.serverHost = result.serverDetails.host;
            newResult.serverLatency = result.serverDetails.latency;
            newResult.serverCountry = result.serverDetails.country;
            newResult.serverCity = result.serverDetails.city;
            newResult.serverProvider = result.serverDetails.provider;
        }
        newResult.networkType = result.networkType;
        newResult.cellularType = result.cellularType;
        newResult.connectionChanges = result.connectionChanges;
        newResult.error = result.error;

        // Made current before the notification, so a listener that calls getResult while handling
        // FINISHED gets this result.
        currentResult = newResult;
        notifyListeners(newResult, PlaybackState.FINISHED);

        synchronized (speedTestListeners) {
            for (SpeedTestCompletionListener speedTestListener : speedTestListeners) {
                speedTestListener.onComplete();
            }
        }

        currentResult.toString();
    }


    @Override
    public void setPlayerStatus(String status) {
        currentResult.status = status;
        notifyListeners(currentResult, PlaybackState.PLAYER_PREPARING);
    }

    public void addSpeedTestListener(final SpeedTestCompletionListener speedTestCompletionListener) {
        // The lock makes the contains check and the add one step, so a listener added through this
        // method is registered at most once, even with concurrent callers.
        synchronized (speedTestListeners) {
            if (!speedTestListeners.contains(speedTestCompletionListener)) {
                speedTestListeners.add(speedTestCompletionListener);
            }

        }
    }

    @Override
    public void onStopBuffering() {
        notifyListeners(currentResult, PlaybackState.STOP_BUFFERING);
    }

    @Override
    public void onInterrupted() {
        notifyListeners(currentResult, PlaybackState.INTENTIONAL_INTERRUPTED);
    }

    public enum TimeTracker {

        CURRENT_TIME(-1L);

        public static void tickTime(TimeTracker timeTracker, long time) {
            timeTracker.applyTick(time);
        }

        TimeTracker(long time) {


        }

        private void applyTick(long time) {

        }
    }

    @Override
    public void onPlayerReady() {
        notifyListeners(currentResult, PlaybackState.PLAYER_READY);
    }

    @Override
    public void onStartBuffering() {
        notifyListeners(currentResult, PlaybackState.START_BUFFERING);
    }

    @Override
    public void startTest(MeasurementInstruction measurementInstruction) {
        // The controller's listener is set first so that its events reach this monitor.
        state.listener = this;
        // The instruction must be a PlayerConfig; the cast throws otherwise.
        PlayerConfig config = (PlayerConfig) measurementInstruction;
        NetworkInfo info = config.networkInfo;
        state.serverInfo = config.serverInfo;
        state.networkInfo = info;
        int[] chunkSizes = config.chunkSizes;
        // Anything other than exactly four sizes, including null, is replaced wholesale by the
        // four SdkConfig sizes; a three-entry array is not padded.
        if (chunkSizes == null || chunkSizes.length != 4) {
            chunkSizes = new int[4];
            SdkConfig settings = ConfigurationManager.getInstance().config;
            chunkSizes[0] = settings.getFirstChunkSize();
            chunkSizes[1] = settings.getSecondChunkSize();
            chunkSizes[2] = settings.getThirdChunkSize();
            chunkSizes[3] = settings.getFourthChunkSize();
        }
        state.chunkSizes = chunkSizes;
    }

    @Override
    public MeasurementResult getResult() {
        return currentResult;
    }

    /** Sets the test up; perform also plays it. */
    @Override
    public void setInstruction(MeasurementInstruction instruction) {
        startTest(instruction);
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        setInstruction(instruction);
        state.play();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public MeasurementType getType() {
        return null;
    }

    /**
     * Every event passes through here, and each listener gets the same result object.
     */
    public final void notifyListeners(VideoResult result, PlaybackState state) {
        synchronized (playbackListeners) {
            for (PlaybackListener listener : playbackListeners) {
                listener.onStateChanged(result, state);
            }
        }
    }

    @Override
    public void onStarted() {
        notifyListeners(currentResult, PlaybackState.STARTED);
    }

    @Override
    public void onStateChanged(PlaybackState state) {
        notifyListeners(currentResult, state);
    }

    @Override
    public void onError(String msg) {
        // The message is not forwarded; listeners get ERROR with the current result.
        notifyListeners(currentResult, PlaybackState.ERROR);
    }

    @Override
    public void onTimeUpdate(long time) {
        TimeTracker.tickTime(TimeTracker.CURRENT_TIME, time);
        // Read once, so every listener in this call gets the same object even if publishResult
        // replaces currentResult meanwhile.
        VideoResult tempResult = currentResult;
        synchronized (playbackListeners) {
            for (PlaybackListener listener : playbackListeners) {
                listener.onTimeUpdate(tempResult, time);
            }
        }
    }

    @Override
    public void onGettingInformation() {
        notifyListeners(currentResult, PlaybackState.GETTING_INFORMATION);
    }

    @Override
    public int getTimeout() {
        return 2500;
    }

}
