package sdk.core.engine.shared.lib.test.video;

import com.raltatia.datacollection.measurements.MeasurementInstruction;

/**
 * What the player controller tells while a video test runs, and the test's set-up.
 */
public interface IntentSender {
    void startTest(MeasurementInstruction instruction);

    void onGettingInformation();

    void setPlayerStatus(String status);

    void onPlayerReady();

    void onStarted();

    void onStartBuffering();

    void onStopBuffering();

    /**
     * time is the playback position in ms, told about every 250 ms while playing.
     */
    void onTimeUpdate(long time);

    void onStateChanged(PlaybackState state);

    void onInterrupted();

    void onError(String msg);

    /**
     * Called once per test, after the player is released.
     */
    void publishResult(PlaybackStats result);

    /** A stall (buffering after the start) longer than this, ms, ends the test. */
    int getTimeout();
}
