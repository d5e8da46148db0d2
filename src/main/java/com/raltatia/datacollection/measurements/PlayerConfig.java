package com.raltatia.datacollection.measurements;

import sdk.core.engine.shared.lib.test.video.NetworkInfo;
import sdk.core.engine.shared.lib.test.video.ServerDetails;

/**
 * The instruction of a video test: the server the media is played from, the network it starts on
 * and the player's four buffer sizes (null: the configuration's).
 */
public class PlayerConfig extends MeasurementInstruction {
    public ServerDetails serverInfo;
    public NetworkInfo networkInfo;
    public int[] chunkSizes;

    /**
     * Copies every field of the instruction. Server, network and chunk sizes start null and are
     * set afterwards.
     */
    public PlayerConfig(MeasurementInstruction instruction) {
        super(instruction);
    }
}
