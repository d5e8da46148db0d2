/*
 * Receives PlaybackMonitor's events: each player state change and each time update, both with the
 * VideoResult current at that moment.
 */
package com.raltatia.datacollection.measurements.video;

import sdk.core.engine.shared.lib.test.video.PlaybackState;
import sdk.core.engine.shared.lib.test.video.VideoResult;

public interface PlaybackListener {

    void onTimeUpdate(VideoResult result, long time);
    void onStateChanged(VideoResult result, PlaybackState state);

}
