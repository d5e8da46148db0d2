package sdk.core.engine.shared.lib.test.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import sdk.common.shared.lib.core.utils.ConnectivityChecker;

/**
 * Plays the test's media with ExoPlayer on the main thread and tells its listener each step:
 * preparing, ready (the first frame), stalls (buffering after the start), time updates, the end or
 * an error. chunkSizes are the player's buffer sizes in ms: minimum, maximum, to start, to restart
 * after a stall. The measured PlaybackStats go to the listener when the test ends.
 */
public class PlayerController implements Player.Listener, AnalyticsListener {
    /** How often the position is told while playing, ms. */
    public static final long TIME_UPDATE_MS = 250;

    public IntentSender listener;
    public ServerDetails serverInfo;
    public NetworkInfo networkInfo;
    public int[] chunkSizes;

    public final Context context;
    public final ConnectivityChecker connectivity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public SimpleExoPlayer player;
    public PlaybackStats stats;
    public long startedAt;
    /**
     * -1 when not buffering; endBuffering and checkStall rely on it.
     */
    public long bufferingSince = -1;
    /**
     * Splits the first load from stalls: buffering counts as a stall only once ready.
     */
    public boolean ready;
    public String lastNetwork;

    public PlayerController(Context context, ConnectivityChecker connectivity) {
        this.context = context;
        this.connectivity = connectivity;
    }

    /** Starts the test on the main thread; startTest must have set the controller up. */
    public void play() {
        // The player is built and called only on the main looper, and every callback and posted
        // check runs there, so these fields take no lock.
        handler.post(this::startPlayer);
    }

    public void startPlayer() {
        stats = new PlaybackStats();
        stats.serverDetails = serverInfo;
        // serverInfo, its url and networkInfo must be set before play.
        stats.videoHost = Uri.parse(serverInfo.url).getHost();
        stats.platform = "android";
        stats.playerVersion = ExoPlayerLibraryInfo.VERSION;
        stats.networkType = networkInfo.networkType;
        stats.cellularType = networkInfo.cellularType;
        // The starting network that tick compares against to count connection changes.
        lastNetwork = connectivity.currentNetwork();
        listener.onGettingInformation();

        // DefaultLoadControl throws unless to start and to restart are no more than the minimum
        // and the minimum no more than the maximum; 2500 and 5000 against 50000 and 50000 pass.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(chunkSizes[0], chunkSizes[1], chunkSizes[2], chunkSizes[3])
                .build();
        player = new SimpleExoPlayer.Builder(context)
                .setTrackSelector(new DefaultTrackSelector(context, new AdaptiveTrackSelection.Factory()))
                .setBandwidthMeter(new DefaultBandwidthMeter.Builder(context).build())
                .setLoadControl(loadControl)
                .build();
        player.addListener(this);
        player.addAnalyticsListener(this);
        listener.setPlayerStatus("PREPARING");
        // Wall clock for the record, elapsedRealtime for durations, so a clock change does not
        // skew them.
        stats.startTime = System.currentTimeMillis();
        startedAt = SystemClock.elapsedRealtime();
        player.setMediaItem(MediaItem.fromUri(serverInfo.url));
        player.setPlayWhenReady(true);
        player.prepare();
        listener.onStarted();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // player is null once the test has finished, so later callbacks are ignored.
        if (player == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (state == Player.STATE_BUFFERING) {
            bufferingSince = now;
            stats.bufferingCount++;
            if (ready) {
                stats.stallCount++;
                listener.onStartBuffering();
                // One check after the timeout; if this stall has ended, or a newer one began, the
                // elapsed test fails and the newer stall has its own check.
                handler.postDelayed(this::checkStall, listener.getTimeout());
            }
        } else if (state == Player.STATE_READY) {
            endBuffering(now);
            if (!ready) {
                ready = true;
                stats.timeToFirstFrame = now - startedAt;
                listener.onPlayerReady();
                // Starts the tick loop, which posts itself again until finish clears the handler.
                handler.postDelayed(this::tick, TIME_UPDATE_MS);
            }
        } else if (state == Player.STATE_ENDED) {
            endBuffering(now);
            finish("FINISHED");
        }
    }

    public void endBuffering(long now) {
        // Nothing to end when READY or ENDED comes without buffering before it.
        if (bufferingSince < 0) {
            return;
        }
        // A 1,200 ms first load then a 3,000 ms stall give bufferingDuration 4,200 and
        // stallDuration 3,000.
        stats.bufferingDuration += now - bufferingSince;
        if (ready) {
            stats.stallDuration += now - bufferingSince;
            listener.onStopBuffering();
        }
        bufferingSince = -1;
    }

    /** A stall that outlasts the listener's timeout ends the test. */
    public void checkStall() {
        if (player != null && bufferingSince >= 0
                && SystemClock.elapsedRealtime() - bufferingSince >= listener.getTimeout()) {
            stats.error = "stall timeout";
            endBuffering(SystemClock.elapsedRealtime());
            finish("TIMEOUT");
        }
    }

    public void tick() {
        if (player == null) {
            return;
        }
        String network = connectivity.currentNetwork();
        // currentNetwork must not return null; a null lastNetwork counts as a change.
        if (!network.equals(lastNetwork)) {
            stats.connectionChanges++;
            lastNetwork = network;
        }
        listener.onTimeUpdate(player.getCurrentPosition());
        handler.postDelayed(this::tick, TIME_UPDATE_MS);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (player == null) {
            return;
        }
        // String.valueOf turns a null message into the text "null".
        stats.error = String.valueOf(error.getMessage());
        listener.onError(stats.error);
        finish("ERROR");
    }

    /** Stops a test in progress. */
    public void stop() {
        // Posted to the main thread; a stop after the test has ended finds player null and does
        // nothing.
        handler.post(() -> {
            if (player != null) {
                stats.interruptions++;
                listener.onInterrupted();
                finish("INTERRUPTED");
            }
        });
    }

    @Override
    public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        stats.downloadedBytes += loadEventInfo.bytesLoaded;
    }

    @Override
    public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {
        Format format = mediaLoadData.trackFormat;
        if (format == null) {
            return;
        }
        String resolution = format.width > 0 ? format.width + "x" + format.height : null;
        // The first format fills the initial values; while both are still 0 and null, a later
        // format counts as the first too.
        if (stats.initialBitrate == 0 && stats.initialResolution == null) {
            stats.initialBitrate = format.bitrate;
            stats.initialResolution = resolution;
        } else {
            if (format.bitrate != stats.finalBitrate) {
                stats.bitrateChanges++;
            }
            // A format without a width is not counted as a change, but it leaves finalResolution
            // null, so the next sized format is counted.
            if (resolution != null && !resolution.equals(stats.finalResolution)) {
                stats.resolutionChanges++;
            }
        }
        stats.finalBitrate = format.bitrate;
        stats.finalResolution = resolution;
    }

    @Override
    public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
        stats.droppedFrames += droppedFrames;
    }

    /** Ends the test: the player is released and the stats go to the listener. */
    public void finish(String status) {
        // player must not be null here; every caller checks. It is cleared before release and the
        // handler emptied, so ticks, stall checks and late callbacks see the test ended.
        SimpleExoPlayer ended = player;
        player = null;
        handler.removeCallbacksAndMessages(null);
        stats.status = status;
        stats.endTime = System.currentTimeMillis();
        stats.playbackDuration = ended.getCurrentPosition();
        // getDuration is negative while the duration is unknown, so that is stored as 0.
        stats.videoDuration = Math.max(ended.getDuration(), 0);
        stats.bitrate = stats.finalBitrate;
        stats.resolution = stats.finalResolution;
        ended.release();
        listener.publishResult(stats);
    }
}
