package sdk.core.engine.shared.lib.test.video;

import android.content.ContentValues;

import app.telephony.monitor.ColumnDefinition;
import app.telephony.monitor.DbUtils;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;

/**
 * The row of one video test: what PlaybackStats measured, with the server's details in their own
 * columns.
 */
public class VideoResult implements MeasurementResult {
    public String videoHost;
    public long startTime;
    public long endTime;
    /**
     * -1 when no first frame was reached, as in PlaybackStats.
     */
    public long timeToFirstFrame = -1;
    public long bufferingDuration;
    public int bufferingCount;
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
    public String serverIp;
    public String serverHost;
    /**
     * -1 when no latency is known, as in ServerDetails.
     */
    public long serverLatency = -1;
    public String serverCountry;
    public String serverCity;
    public String serverProvider;
    public String networkType;
    public int cellularType;
    public int connectionChanges;
    public String error;

    @Override
    public ContentValues fillValues(ContentValues values) {
        // One column per VideoField constant; a constant without a case below writes a null value
        // for its column.
        for (VideoField field : VideoField.values()) {
            Object value = null;
            switch (field) {
                case VIDEO_HOST:
                    value = videoHost;
                    break;
                // Fields box to Long or Integer, which must match the type the constant declares:
                // startTime is long and VIDEO_START_TIME is Long.
                case VIDEO_START_TIME:
                    value = startTime;
                    break;
                case VIDEO_END_TIME:
                    value = endTime;
                    break;
                case VIDEO_TIME_TO_FIRST_FRAME:
                    value = timeToFirstFrame;
                    break;
                case VIDEO_BUFFERING_DURATION:
                    value = bufferingDuration;
                    break;
                case VIDEO_BUFFERING_COUNT:
                    value = bufferingCount;
                    break;
                case VIDEO_PLAYBACK_DURATION:
                    value = playbackDuration;
                    break;
                case VIDEO_DOWNLOADED_BYTES:
                    value = downloadedBytes;
                    break;
                case VIDEO_DURATION:
                    value = videoDuration;
                    break;
                case VIDEO_BITRATE:
                    value = bitrate;
                    break;
                case VIDEO_RESOLUTION:
                    value = resolution;
                    break;
                case VIDEO_PLATFORM:
                    value = platform;
                    break;
                case VIDEO_STATUS:
                    value = status;
                    break;
                case VIDEO_PLAYER_VERSION:
                    value = playerVersion;
                    break;
                case VIDEO_INITIAL_BITRATE:
                    value = initialBitrate;
                    break;
                case VIDEO_FINAL_BITRATE:
                    value = finalBitrate;
                    break;
                case VIDEO_INITIAL_RESOLUTION:
                    value = initialResolution;
                    break;
                case VIDEO_FINAL_RESOLUTION:
                    value = finalResolution;
                    break;
                case VIDEO_BITRATE_CHANGES:
                    value = bitrateChanges;
                    break;
                case VIDEO_RESOLUTION_CHANGES:
                    value = resolutionChanges;
                    break;
                case VIDEO_DROPPED_FRAMES:
                    value = droppedFrames;
                    break;
                case VIDEO_STALL_COUNT:
                    value = stallCount;
                    break;
                case VIDEO_STALL_DURATION:
                    value = stallDuration;
                    break;
                case VIDEO_INTERRUPTIONS:
                    value = interruptions;
                    break;
                case VIDEO_SERVER_IP:
                    value = serverIp;
                    break;
                case VIDEO_SERVER_HOST:
                    value = serverHost;
                    break;
                case VIDEO_SERVER_LATENCY:
                    value = serverLatency;
                    break;
                case VIDEO_SERVER_COUNTRY:
                    value = serverCountry;
                    break;
                case VIDEO_SERVER_CITY:
                    value = serverCity;
                    break;
                case VIDEO_SERVER_PROVIDER:
                    value = serverProvider;
                    break;
                case VIDEO_NETWORK_TYPE:
                    value = networkType;
                    break;
                case VIDEO_CELLULAR_TYPE:
                    value = cellularType;
                    break;
                case VIDEO_CONNECTION_CHANGES:
                    value = connectionChanges;
                    break;
                case VIDEO_ERROR:
                    value = error;
                    break;
            }
            // The column name is the constant's name, so renaming a constant renames its column.
            DbUtils.putValue(values, field.getName(), value);
        }
        return values;
    }

    @Override
    public String toString() {
        // Only a few fields, for logs; fillValues writes them all.
        return "VideoResult{" + status + ", start=" + startTime + ", firstFrame=" + timeToFirstFrame
                + ", stalls=" + stallCount + ", played=" + playbackDuration + ", error=" + error + '}';
    }

    /**
     * Each constant is a column: its name is the column's name and valueType the type of the field
     * stored in it.
     */
    public enum VideoField implements ColumnDefinition {
        VIDEO_HOST(String.class),
        VIDEO_START_TIME(Long.class),
        VIDEO_END_TIME(Long.class),
        VIDEO_TIME_TO_FIRST_FRAME(Long.class),
        VIDEO_BUFFERING_DURATION(Long.class),
        VIDEO_BUFFERING_COUNT(Integer.class),
        VIDEO_PLAYBACK_DURATION(Long.class),
        VIDEO_DOWNLOADED_BYTES(Long.class),
        VIDEO_DURATION(Long.class),
        VIDEO_BITRATE(Integer.class),
        VIDEO_RESOLUTION(String.class),
        VIDEO_PLATFORM(String.class),
        VIDEO_STATUS(String.class),
        VIDEO_PLAYER_VERSION(String.class),
        VIDEO_INITIAL_BITRATE(Integer.class),
        VIDEO_FINAL_BITRATE(Integer.class),
        VIDEO_INITIAL_RESOLUTION(String.class),
        VIDEO_FINAL_RESOLUTION(String.class),
        VIDEO_BITRATE_CHANGES(Integer.class),
        VIDEO_RESOLUTION_CHANGES(Integer.class),
        VIDEO_DROPPED_FRAMES(Integer.class),
        VIDEO_STALL_COUNT(Integer.class),
        VIDEO_STALL_DURATION(Long.class),
        VIDEO_INTERRUPTIONS(Integer.class),
        VIDEO_SERVER_IP(String.class),
        VIDEO_SERVER_HOST(String.class),
        VIDEO_SERVER_LATENCY(Long.class),
        VIDEO_SERVER_COUNTRY(String.class),
        VIDEO_SERVER_CITY(String.class),
        VIDEO_SERVER_PROVIDER(String.class),
        VIDEO_NETWORK_TYPE(String.class),
        VIDEO_CELLULAR_TYPE(Integer.class),
        VIDEO_CONNECTION_CHANGES(Integer.class),
        VIDEO_ERROR(String.class);

        public final Class valueType;

        VideoField(Class type) {
            valueType = type;
        }

        @Override
        public String getName() {
            // The exact constant name, which fillValues also uses as the key.
            return name();
        }

        @Override
        public Class getType() {
            return valueType;
        }

        /** The video columns came with the video test's table. */
        @Override
        public int getIntroducedVersion() {
            return 3000000;
        }
    }
}
