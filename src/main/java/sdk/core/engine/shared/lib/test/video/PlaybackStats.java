package sdk.core.engine.shared.lib.test.video;

/** What the player controller measured in one video test; times in ms. */
public class PlaybackStats {
    public String videoHost;
    public long startTime;
    public long endTime;
    /**
     * -1 until the first frame; a test that never gets ready keeps it.
     */
    public long timeToFirstFrame = -1;
    /**
     * Includes the first load; stallDuration counts only buffering after the first frame.
     */
    public long bufferingDuration;
    public int bufferingCount;
    /**
     * The playback position when the test ended, ms.
     */
    public long playbackDuration;

    public long downloadedBytes;
    public long videoDuration;
    public int bitrate;
    public String resolution;

    public String platform;
    public String status;
    public String playerVersion;

    public int initialBitrate;
    public int finalBitrate;
    public String initialResolution;
    public String finalResolution;
    public int bitrateChanges;
    public int resolutionChanges;
    public int droppedFrames;
    public int stallCount;
    public long stallDuration;
    public int interruptions;

    public ServerDetails serverDetails;
    public String networkType;
    public int cellularType;
    public int connectionChanges;
    public String error;
}
